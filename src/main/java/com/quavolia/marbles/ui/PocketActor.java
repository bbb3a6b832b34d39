/*
 * Touch target for one table pocket: a transparent 120 pixel circle that takes taps, with a 60
 * pixel black circle centred on it. Taps on the outer circle are forwarded to this group's
 * onTouchUp, which is empty here, so an override supplies the response. The selected flag is
 * stored for callers to read.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.core.Pocket;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.VisibleActor;

class PocketActor extends BeelineGroup implements VisibleActor<Pocket> {
    private boolean selected;
    private Pocket pocket;
    private final BeelineActor back;

    public PocketActor(GameAssets assets, Pocket pocket) {
        this.pocket = pocket;

        back = new BeelineActor(assets.createSprite(() -> "circle"), 120, 120) {
            @Override
            public void onTouchUp() {
                PocketActor.this.onTouchUp();
            }
        };
        // Fully transparent but still touchable, so it widens the tap area beyond the visible
        // hole.
        back.getColor().a = 0f;
        addActor(back);
        setSize(back.getWidth(), back.getHeight());

        BeelineActor inner = new BeelineActor(assets.createSprite(() -> "circle"), 60, 60);
        inner.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        inner.setColor(Color.BLACK);
        // The inner circle ignores touches so taps on it land on the outer circle.
        inner.setTouchable(Touchable.disabled);
        addActor(inner);

    }

    public Pocket getModel() {
        return pocket;
    }

    public void onTouchUp(){};

    public void setSelected(boolean selected) {

        // Deselecting hides the outer circle again and cancels any actions running on it;
        // selecting only records the flag.
        if (!selected) {
            back.getColor().a = 0f;
            back.clearActions();
        }
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
}
