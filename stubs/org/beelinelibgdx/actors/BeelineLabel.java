/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class BeelineLabel extends Label {

    public BeelineLabel(CharSequence text, Skin skin) {
        super(text, skin);
    }

    public BeelineLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    /**
     * Sizes the label to its text, then places the given point of it (an Align value) at x, y.
     */
    public void setPositionAndResize(float x, float y, int align) {
        setSize(getPrefWidth(), getPrefHeight());
        setPosition(x, y, align);
    }
}
