/*
 * Base popup panel with a cushion-coloured background that can be dragged to move the whole popup,
 * and an optional green title bar that sticks out past the top. It can also show a wrapped message
 * and has a default row with one OK button. OK calls onOk, which by default closes the popup
 * through the owning screen content and then refreshes that content. The origin is set to the
 * centre, so the scale animations run by AbstractGameScreenContent grow and shrink about the
 * middle.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import java.util.List;

import org.beelinelibgdx.actors.BeelineNinePatch;
import org.beelinelibgdx.actors.NinePatchStyleBuilder;

public class AbstractPopup extends AbstractButtonHolder {

  private final AbstractGameScreenContent screenContent;
  private final BeelineNinePatch back;

  public AbstractPopup(GameAssets assets, AbstractGameScreenContent screenContent, float width, float height, String title) {
    this(assets, screenContent, width, height, title, null);
  }

  public AbstractPopup(GameAssets assets, AbstractGameScreenContent screenContent, float width, float height, String title, String message) {
    super(assets, width, height);
    this.screenContent = screenContent;

    back = new BeelineNinePatch(assets.createNinePatchStyle(new NinePatchStyleBuilder().withTexture(() -> "square").withBorder(1).build()), width, height);

    // Moves the popup by the pointer's distance from where the drag began. Coordinates are local
    // to the background, which moves with the popup, so grabbing at (50,30) and reading (60,25)
    // moves the popup +10, -5.
    DragListener dragListener = new DragListener() {
      private float startX;
      private float startY;

      @Override
      public void dragStart(InputEvent event, float x, float y, int pointer) {
        super.dragStart(event, x, y, pointer);
        startX = x;
        startY = y;
      }

      @Override
      public void drag(InputEvent event, float x, float y, int pointer) {
        super.drag(event, x, y, pointer);
        AbstractPopup.this.setPosition(AbstractPopup.this.getX() + x - startX, AbstractPopup.this.getY() + y - startY);
      }
    };

    back.setColor(GameAssets.CUSHIONS);
    back.addListener(dragListener);

    this.addActor(back);

    if (title != null) {
      // The bar is 40 wider than the popup and 120 tall, with its top 20 above the background. It
      // is untouchable so that touches go to actors beneath it.
      BeelineNinePatch titleBack = new BeelineNinePatch(assets.getTitleActorStyle(), width + 40, 120);
      titleBack.setColor(GameAssets.GREEN);
      titleBack.setPosition(this.getWidth() / 2, back.getHeight() + 20, Align.top);
      titleBack.setTouchable(Touchable.disabled);
      this.addActor(titleBack);

      GameLabel titleLabel = new GameLabel(title, assets.getFont(Fonts.MEDIUM_BORDER));
      titleLabel.setFontScale(1.5F);
      titleLabel.setPositionAndResize(titleBack.getX() + titleBack.getWidth() / 2, titleBack.getY() + titleBack.getHeight() / 2, Align.center);
      titleLabel.setTouchable(Touchable.disabled);
      this.addActor(titleLabel);
    }

    if (message != null) {
      GameLabel messageLabel = new GameLabel(message, assets.getFont(Fonts.MEDIUM));
      messageLabel.setWrap(true);
      // The text wraps to the popup width minus 200, its height is the wrapped text's preferred
      // height, and its top is 200 below the popup's top.
      messageLabel.setWidth(this.getWidth() - 200);
      messageLabel.setHeight(messageLabel.getPrefHeight());

      messageLabel.setPosition(this.getWidth() / 2, this.getHeight() - 200, Align.top);
      messageLabel.setTouchable(Touchable.disabled);
      this.addActor(messageLabel);
    }
    this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
  }

  @Override
  protected List<Actor> getButtons(GameAssets assets) {
    return Lists.newArrayList(new GameButton(assets, "OK") {
      @Override
      public void onTouchUp() {
        super.onTouchUp();
        AbstractPopup.this.onOk();
      }
    });
  }

  protected void onOk() {
    close();
  }

  /**
   * After closing, the owning content is refreshed so it can show any change the popup made.
   */
  public void close() {
    screenContent.closePopup();
    screenContent.refresh();
  }

  /**
   * Transform is on only while scaled, because a scene2d Group applies its scale to children only
   * with transform enabled. Only the x scale is checked.
   */
  @Override
  public void setScale(float scaleX, float scaleY) {
    super.setScale(scaleX, scaleY);
    if (getScaleX() == 1.0F) {
      setTransform(false);
    } else {
      setTransform(true);
    }
  }

  public AbstractGameScreenContent getScreenContent() {
    return screenContent;
  }

  public void onBack() {

  }

  public void onClose() {
  }

}
