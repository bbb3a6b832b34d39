/*
 * Generic carousel that shows one model at a time in a holder built by the subclass, with a title
 * label and Prev and Next buttons. The buttons cycle through the list and wrap around at either
 * end. Each change calls refresh, which puts models.get(index) into the holder and then fires
 * onItemChanged. The selection is read back from the holder.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import java.util.List;

import org.beelinelibgdx.actors.BeelineGroup;

abstract class AbstractPicker<M> extends BeelineGroup {

  private final PickerModelHolder<M> pickerModelHolder;
  private int index = 0;
  private GameAssets assets;
  private List<M> models;

  public AbstractPicker(GameAssets assets, String title, List<M> models) {
    super();
    this.assets = assets;

    // Called from this constructor, before any subclass fields are set; the holder must also be an
    // Actor, as it is cast when added.
    this.pickerModelHolder = createPickerModelHolder();
    this.models = models;
    this.addActor((Actor) this.pickerModelHolder);

    GameButton prevButton = new GameButton(assets, 200, 100, "Prev") {
      @Override
      public void onTouchUp() {
        super.onTouchUp();
        // Wraps around: with 3 models, Prev at index 0 goes to 2 and Next at 2 goes to 0.
        if (index == 0) {
          index = models.size() - 1;
        } else {
          index--;
        }
        AbstractPicker.this.refresh();
      }
    };

    GameButton nextButton = new GameButton(assets, 200, 100, "Next") {
      @Override
      public void onTouchUp() {
        super.onTouchUp();
        if (index == models.size() - 1) {
          index = 0;
        } else {
          index++;
        }
        AbstractPicker.this.refresh();
      }
    };

    GameLabel textLabel = new GameLabel(title, assets.getFont(Fonts.LARGE));
    textLabel.setFontScale(0.75F);
    // The label's bottom sits 150 above the holder's top, and the picker's size spans from 0 to
    // the label's top.
    textLabel.setPositionAndResize(pickerModelHolder.getWidth() / 2, pickerModelHolder.getHeight() + 150, Align.bottom);
    this.addActor(textLabel);
    this.setSize(pickerModelHolder.getWidth(), textLabel.getY() + textLabel.getHeight());

    nextButton.setWidth(pickerModelHolder.getWidth());
    prevButton.setWidth(pickerModelHolder.getWidth());
    // Next sits 20 above the holder, and Prev hangs with its top 20 below the holder's y.
    nextButton.setPosition(pickerModelHolder.getWidth() / 2, pickerModelHolder.getHeight() + 20, Align.bottom);
    prevButton.setPosition(pickerModelHolder.getWidth() / 2, pickerModelHolder.getY() - 20, Align.top);

    this.addActor(prevButton);
    this.addActor(nextButton);
    // The list must be non-empty, since this first refresh reads index 0; it also fires
    // onItemChanged before any subclass constructor body runs.
    this.refresh();
  }

  protected GameAssets getAssets() {
    return assets;
  }

  @Override
  public void refresh() {
    super.refresh();

    pickerModelHolder.setModel(models.get(index));

    onItemChanged();
  }

  public abstract void onItemChanged();

  public M getSelectedItem() {
    return pickerModelHolder.getModel();
  }

  protected abstract PickerModelHolder<M> createPickerModelHolder();

}
