/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * A text button drawn from nine-patch styles (see BeelineAssetManager.createNinePatchStyle).
 */
public class BeelineNinePatch extends TextButton implements TouchHooks.Hooks {

    public BeelineNinePatch(TextButtonStyle style, float width, float height) {
        this(style, width, height, "");
    }

    public BeelineNinePatch(TextButtonStyle style, float width, float height, String text) {
        super(text, style);
        setSize(width, height);
        addListener(new TouchHooks(this));
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }
}
