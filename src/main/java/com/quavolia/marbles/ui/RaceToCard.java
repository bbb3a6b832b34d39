/*
 * Green card that shows one integer model in large text, centred, as a picker entry.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;

class RaceToCard extends BeelineGroup implements PickerModelHolder<Integer> {
    private final BeelineActor back;
    private final GameLabel backText;
    private Integer model;

    public RaceToCard(GameAssets assets) {
        back = new BeelineActor(assets.createSprite(() -> "square"), 300, 200);
        back.setColor(GameAssets.GREEN);
        addActor(back);
        setSize(back.getWidth(), back.getHeight());
        backText = new GameLabel("", assets.getFont(Fonts.LARGE_BORDER));
        backText.setFontScale(1.5f);
        addActor(backText);
    }

    @Override
    public Integer getModel() {
        return model;
    }

    @Override
    public void setModel(Integer model) {
        // Text is set before re-centring so the label resizes to the new number of digits; a null
        // model shows as "null".
        backText.setText(model + "");
        backText.setPositionAndResize(getWidth() / 2, getHeight() / 2, Align.center);
        this.model = model;
    }
}
