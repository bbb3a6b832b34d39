package com.quavolia.marbles.api;

import com.google.common.collect.Lists;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GamePlayer;

import java.util.List;

/**
 * Full snapshot of players, active player id, cue settings and every ball's state, so a receiver
 * can rebuild the table exactly.
 */
public class CopyGameStateEvent {
    public GamePlayer gamePlayer1; // both game players to copy
    public GamePlayer gamePlayer2; // both game players to copy
    public String activePlayer; // id

    public float cueAngle;  // cue angle
    public float randomCueErrorDelta;  // make sure we align the random error otherwise we get different results (due to the random number having not been rolled the same way as the server)
    public float cuePower;  // power of shot
    public float cueSpinX;  // spin - top-bottom
    public float cueSpinY;  // spin - left-right

    /**
     * Hold each ball's state:
     * a) pocketed? (Ball will update itself, store separately here)
     * b) removed? (Ball will update itself, store separately here)
     * c) position? (Ball will update itself, store separately here)
     */
    public List<BallState> ballStates = Lists.newArrayList();

    /**
     * Game players are held as references, while ball positions are copied into BallState values.
     */
    public CopyGameStateEvent(GameModel gameModel) {
        this.gamePlayer1 = gameModel.getGamePlayer1();
        this.gamePlayer2 = gameModel.getGamePlayer2();
        this.activePlayer = gameModel.getActiveGamePlayer().getPlayer().getId();
        this.cueAngle = gameModel.getCue().getAngle();
        this.randomCueErrorDelta = gameModel.getCue().getRandomCueErrorDelta();
        this.cuePower = gameModel.getCue().getPower();
        this.cueSpinX = gameModel.getCue().getSpinX();
        this.cueSpinY = gameModel.getCue().getSpinY();

        // Ball states follow the table's ball order, so a receiver matching by index needs the
        // same order; each entry also carries an id.
        for (Ball ball : gameModel.getTable().getBalls()) {
            this.ballStates.add(new BallState(ball));
        }
    }
}
