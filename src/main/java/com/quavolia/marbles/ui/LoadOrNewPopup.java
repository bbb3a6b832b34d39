/*
 * A base popup, sized 200 px smaller than the screen each way, with Load and New buttons;
 * subclasses supply onLoad and onNew.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.common.collect.Lists;

import java.util.List;

public abstract class LoadOrNewPopup extends AbstractPopup {

    public LoadOrNewPopup(GameAssets assets, AbstractGameScreenContent content, String title, String message) {
        super(assets, content, Game.getWidth() - 200, Game.getHeight() - 200, title, message);
    }

    @Override
    protected List<Actor> getButtons(final GameAssets assets) {
        return Lists.<Actor>newArrayList(new GameButton(assets, "Load") {
            @Override
            public void onTouchUp() {
                // close runs before the hook, so onLoad and onNew act with this popup already
                // dismissed.
                super.onTouchUp();
                close();
                onLoad();
            }
        }, new GameButton(assets, "New") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                close();
                onNew();
            }
        });
    }

    @Override
    public void onBack() {
        // Back dismisses without choosing, so neither hook runs.
        close();
    }

    protected abstract void onLoad();

    protected abstract void onNew();
}
