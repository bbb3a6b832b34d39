/*
 * Lays the buttons a subclass returns from getButtons in one horizontal row, centred near the
 * bottom of this group. The row is rebuilt from scratch on each call to clearAndAddButtons. The
 * base getButtons returns an empty list, so a plain holder shows no buttons.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;

import java.util.List;

import org.beelinelibgdx.actors.BeelineGroup;

public class AbstractButtonHolder extends BeelineGroup {

  private final GameAssets assets;
  private BeelineGroup buttonGroup;

  public AbstractButtonHolder(GameAssets assets, float width, float height) {
    this.assets = assets;

    this.setWidth(width);
    this.setHeight(height);
  }

  /**
   * Removes the previous row first so that repeated calls don't stack rows, and asks getButtons
   * for fresh buttons each time.
   */
  public final void clearAndAddButtons() {
    if (buttonGroup != null) {
      buttonGroup.remove();
    }
    buttonGroup = new BeelineGroup();
    List<Actor> currentButtons = Lists.newArrayList();
    for (Actor button : getButtons(assets)) {
      float x;
      if (currentButtons.isEmpty()) {
        x = 0;
      } else {
        Actor previous = currentButtons.get(currentButtons.size() - 1);
        // Buttons end up 40 apart, because this 20 and the 20 added below both apply. For example,
        // the first button sits at x 20, and after a 100-wide first button the next goes to 20 +
        // 100 + 20 + 20 = 160.
        x = previous.getX() + previous.getWidth() + 20;
      }
      button.setPosition(x + 20, 20, Align.bottomLeft);

      currentButtons.add(button);
      buttonGroup.addActor(button);
      buttonGroup.setWidth(button.getX() + button.getWidth());
      buttonGroup.setHeight(button.getY() + button.getHeight());
    }
    // The group covers up to the last button, including the 20 left margin, and its bottom centre
    // is placed at the holder's middle, 20 up.
    buttonGroup.setPosition(this.getWidth() / 2, 20, Align.bottom);
    addActor(buttonGroup);
  }

  protected List<Actor> getButtons(GameAssets assets) {
    return Lists.newArrayList();
  }

}
