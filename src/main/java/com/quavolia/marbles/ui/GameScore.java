/*
 * Builds the 1250 by 120 dark grey scoreboard bar. It holds a GamePlayerScore for each player on
 * its two halves and a centred label with the total frames the match can last. refresh passes the
 * update to both player panels.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.core.GameModel;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.BeelineLabel;

public class GameScore extends BeelineGroup {

    private final GamePlayerScore gamePlayerScore1;
    private final GamePlayerScore gamePlayerScore2;

    public GameScore(GameAssets assets, GameModel model) {
        BeelineActor blackBar = new BeelineActor(assets.createSprite(() -> "square"), 1250f, 120f);
        blackBar.setColor(Color.DARK_GRAY);
        addActor(blackBar);
        // The group takes the bar's size, so each player panel gets half of 1250, which is 625 px,
        // inset 20 px from its edge.
        setSize(blackBar.getWidth(), blackBar.getHeight());

        gamePlayerScore1 = new GamePlayerScore(assets, getWidth() / 2, getHeight(), model, model.getGamePlayer1(), Align.left);
        gamePlayerScore1.setPosition(20, getHeight() / 2, Align.left);
        addActor(gamePlayerScore1);

        gamePlayerScore2 = new GamePlayerScore(assets, getWidth() / 2, getHeight(), model, model.getGamePlayer2(), Align.right);
        gamePlayerScore2.setPosition(getWidth() - 20, getHeight() / 2, Align.right);
        addActor(gamePlayerScore2);

        // Shows the most frames a race can take; race to 5 gives "(9)".
        BeelineLabel raceTo = new BeelineLabel("(" + ((model.getRaceTo() * 2) - 1) + ")", assets.getSkin());
        raceTo.setFontScale(0.7f);
        raceTo.setPositionAndResize(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(raceTo);
    }

    @Override
    public void refresh() {
        super.refresh();
        // Both panels are refreshed, because the active-player dimming of each depends on the
        // other.
        gamePlayerScore2.refresh();
        gamePlayerScore1.refresh();
    }

}
