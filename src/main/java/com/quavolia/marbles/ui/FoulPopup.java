/*
 * Builds the popup a local human player sees after a foul, with two buttons: PlayShotButton closes
 * it so play continues from this position, and PassShotButton passes the shot to the opponent.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.common.collect.Lists;

import java.util.List;

class FoulPopup extends AbstractPopup {
    /**
     * Package-visible because both buttons reach the game model, services and closePopup through
     * this field.
     */
    final GameContent gameContent;

    FoulPopup(GameContent gameContent, GameAssets assets, AbstractGameScreenContent content, float width, float height, String title, String message) {
        super(assets, content, width, height, title, message);
        this.gameContent = gameContent;
    }

    @Override
    protected List<Actor> getButtons(GameAssets assets) {
        return Lists.<Actor>newArrayList(new PlayShotButton(this, assets, "Play Shot"), new PassShotButton(this, assets, "Pass Shot"));
    }
}
