/*
 * Base for a full-screen content pane inside a GameScreen: it sizes itself to the screen, can show
 * a large title, and manages one popup at a time over a black backdrop. showPopup fades the
 * backdrop to 70% opacity and grows the popup from quarter scale with an elastic ease. closePopup
 * reverses this, then calls the popup's onClose and this pane's onPopupClosed hook. Back goes to
 * the open popup if there is one, and otherwise asks the screen to go back one content.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import org.beelinelibgdx.actors.BeelineNinePatch;
import org.beelinelibgdx.actors.NinePatchStyleBuilder;

public abstract class AbstractGameScreenContent extends AbstractButtonHolder {

  public static final float POPUP_SCALE_DURATION = 0.75F;
  public static final float POPUP_SCALE_START = 0.25f;
  public static final Interpolation POPUP_INTERPOLATION_IN = Interpolation.elasticOut;
  public static final Interpolation POPUP_INTERPOLATION_OUT = Interpolation.exp5In;
  private final BeelineNinePatch popupBack;
  private final GameScreen screen;
  private final BreadcrumbBehaviour breadcrumbBehaviour;
  private AbstractPopup popup;
  private boolean touchClosesPopup = true;
  private GameLabel titleActor;

  public AbstractGameScreenContent(GameAssets assets, GameScreen screen) {
    this(assets, screen, BreadcrumbBehaviour.STANDARD, null);
  }

  public AbstractGameScreenContent(GameAssets assets, GameScreen screen, String title) {
    this(assets, screen, BreadcrumbBehaviour.STANDARD, title);
  }

  public AbstractGameScreenContent(GameAssets assets, GameScreen screen, BreadcrumbBehaviour breadcrumbBehaviour) {
    this(assets, screen, breadcrumbBehaviour, null);
  }

  public AbstractGameScreenContent(GameAssets assets, GameScreen screen, BreadcrumbBehaviour breadcrumbBehaviour, String title) {
    super(assets, screen.getWidth(), screen.getHeight());

    this.screen = screen;
    this.breadcrumbBehaviour = breadcrumbBehaviour;

    // The backdrop covers the whole game area, and touching it closes the popup unless the last
    // showPopup call set touchClosesPopup to false.
    this.popupBack = new BeelineNinePatch(assets.createNinePatchStyle(new NinePatchStyleBuilder().withTexture(() -> "square").withBorder(1).build()), Game.getWidth(), Game.getHeight()) {
      @Override
      public void onTouchUp() {
        if (touchClosesPopup) {
          AbstractGameScreenContent.this.closePopup();
        }
      }
    };
    this.popupBack.setColor(Color.BLACK);

    if (title != null) {
      titleActor = new GameLabel("", assets.getFont(Fonts.LARGE));
      titleActor.setFontScale(1F);
      setTitleText(title);
      addActor(titleActor);
    }
  }

  /**
   * Only usable when a title was given to the constructor; otherwise titleActor is null and this
   * throws NullPointerException.
   */
  public void setTitleText(String text) {
    titleActor.setText(text);
    titleActor.setPositionAndResize(Game.getWidth() / 2, Game.getHeight() - 100, Align.top);
  }

  public GameLabel getTitleActor() {
    return titleActor;
  }

  public void onScreenSet() {

  }

  public void onScreenUnset() {

  }

  public BreadcrumbBehaviour getBreadcrumbBehaviour() {
    return breadcrumbBehaviour;
  }

  /**
   * Keeps the backdrop, but touching it no longer closes the popup.
   */
  public void showPopupCantCancel(AbstractPopup popup) {
    showPopup(popup, true, false);
  }

  public void showPopupCantCancel(AbstractPopup popup, boolean backEnabled) {
    showPopup(popup, backEnabled, true);
  }

  public void showPopup(AbstractPopup popup) {
    showPopup(popup, true, true);
  }

  public void showPopup(AbstractPopup popup, boolean backEnabled, boolean touchClosesPopup) {
    this.touchClosesPopup = touchClosesPopup;
    // A different open popup is closed with animation first; showing the same popup again reuses
    // it without closing, and its old actions are cleared below.
    if (this.popup != null && !this.popup.equals(popup)) {
      closePopup();
    }
    if (backEnabled) {
      this.addActor(popupBack);
      // Clearing actions stops a pending fade-out from an earlier close, whose removeActor step
      // would otherwise take the backdrop off while it is being shown.
      popupBack.clearActions();
      popupBack.addAction(Actions.sequence(Actions.alpha(0F), Actions.alpha(0.7F, POPUP_SCALE_DURATION / 2)));
    }

    this.popup = popup;
    // Close disables touch and may have a shrink running, so both are reset. The popup is then
    // refreshed and its buttons rebuilt before it is added.
    this.popup.clearActions();
    this.popup.setTouchable(Touchable.enabled);
    this.popup.setPosition(this.getWidth() / 2, this.getHeight() / 2, Align.center);
    this.popup.refresh();
    this.popup.clearAndAddButtons();
    this.addActor(popup);
    // Starts invisible at 0.25 scale, then scales to 1 over 0.75s while fading in over 0.375s.
    popup.addAction(Actions.sequence(Actions.alpha(0), Actions.scaleTo(POPUP_SCALE_START, POPUP_SCALE_START), Actions.parallel(Actions.scaleTo(1, 1, POPUP_SCALE_DURATION, POPUP_INTERPOLATION_IN), Actions.alpha(1, POPUP_SCALE_DURATION / 2))));

    onPopupOpened();
  }

  protected boolean hasPopup() {
    return popup != null;
  }

  protected void onPopupOpened() {
  }

  protected void onPopupClosed() {

  }

  public void closePopup() {
    closePopup(true);
  }

  public void closePopupNoAnimation() {
    closePopup(false);
  }

  /**
   * Animated close jumps the backdrop to 50% and fades it over 0.1875s. The popup becomes
   * untouchable and shrinks to 0.25 over 0.75s, fading over 0.1875s. Both are removed when their
   * sequences end.
   */
  private void closePopup(boolean withAnimation) {
    if (this.popup != null) {
      if (withAnimation) {
        this.popupBack.clearActions();
        this.popupBack.addAction(Actions.sequence(Actions.alpha(0.5F), Actions.alpha(0F, POPUP_SCALE_DURATION / 4), Actions.removeActor()));
        this.popup.setTouchable(Touchable.disabled);
        this.popup.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(POPUP_SCALE_START, POPUP_SCALE_START, POPUP_SCALE_DURATION, POPUP_INTERPOLATION_OUT), Actions.alpha(0, POPUP_SCALE_DURATION / 4)), Actions.removeActor()));
      } else {
        this.popupBack.remove();
        this.popup.remove();
      }

      // The field is cleared before the callbacks run, so onClose and onPopupClosed see hasPopup()
      // as false and may open another popup.
      AbstractPopup popup = this.popup;
      this.popup = null;

      popup.onClose();
      this.onPopupClosed();
    }
  }

  public void onBack() {
    if (hasPopup()) {
      getPopup().onBack();
    } else {
      screen.goBackOneContent();
    }
  }

  protected AbstractPopup getPopup() {
    return popup;
  }

  public GameScreen getScreen() {
    return screen;
  }

  /**
   * Closes any popup first, so the following onBack always takes the screen-level path.
   */
  protected GameButton createBackButton(GameAssets assets) {
    return new GameButton(assets, "Back") {
      @Override
      public void onTouchUp() {
        super.onTouchUp();
        AbstractGameScreenContent.this.closePopup();
        AbstractGameScreenContent.this.onBack();
      }
    };

  }

  public boolean shouldCancelBackgroundGame() {
    return false;
  }

  /**
   * Re-shows the current popup with default flags (backdrop on, touch closes), rerunning its
   * refresh, button rebuild and open animation; earlier flags are not kept.
   */
  protected void removeAndAddPopupIfExists() {
    if (popup != null) {
      AbstractPopup existingPopup = popup;
      closePopupNoAnimation();
      showPopup(existingPopup);
    }
  }

  public enum BreadcrumbBehaviour {
    STANDARD, TEMPORARY
  }
}
