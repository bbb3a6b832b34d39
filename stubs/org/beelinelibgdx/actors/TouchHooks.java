/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * The default listener of BeelineActor and BeelineNinePatch: feeds their onTouchDown() and
 * onTouchUp() hooks, whether or not the actor is disabled.
 */
class TouchHooks extends InputListener {
    interface Hooks {
        void onTouchDown();

        void onTouchUp();
    }

    private final Hooks hooks;
    boolean pressed;

    TouchHooks(Hooks hooks) {
        this.hooks = hooks;
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        pressed = true;
        hooks.onTouchDown();
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        pressed = false;
        hooks.onTouchUp();
    }
}
