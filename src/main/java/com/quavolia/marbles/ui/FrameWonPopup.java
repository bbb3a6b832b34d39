/*
 * Frame-over popup that remembers the frame winner; confirming it runs the parent's OK handling,
 * then has the game model service reset the balls and adjust the score for that winner.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.GamePlayer;

class FrameWonPopup extends FrameOverPopup {
    final GameContent gameContent;
    final GamePlayer winner;

    FrameWonPopup(GameContent gameContent, GameAssets assets, AbstractGameScreenContent content, int width, int height, String title, GamePlayer winner) {
        super(assets, content, width, height, title);
        this.gameContent = gameContent;
        this.winner = winner;
    }

    @Override
    protected void onOk() {
        super.onOk();
        // Runs after super.onOk(), so the reset is applied to the live model that GameContent is
        // still ticking.
        gameContent.gameModelService.resetAllBallsAndAdjustScoreGameModel(gameContent.gameModel, winner);
    }
}
