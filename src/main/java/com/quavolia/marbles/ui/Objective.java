/*
 * Base for a lesson goal that pairs a pass test, which each subclass defines, with a shared fail
 * test and a message for each outcome.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;

import java.io.Serializable;

public abstract class Objective implements Serializable {
    private static final long serialVersionUID = -5141341467223754818L;
    private final String passedDescription;
    private final String failedDescription;

    public Objective(String passedDescription) {
        // Without a failure message, the default one about missing a shot is used.
        this(passedDescription, "You must complete this lesson without missing a shot");
    }

    public Objective(String passedDescription, String failedDescription) {
        this.passedDescription = passedDescription;
        this.failedDescription = failedDescription;
    }

    public abstract boolean testPassedPredicate(GameModel gameModel);

    public boolean testFailedPredicate(GameModel gameModel) {
        // Fails once the turn has passed to the second player, or once every non-cue ball has been
        // removed from the table.
        return (gameModel.getActiveGamePlayer().equals(gameModel.getGamePlayer2()) || gameModel.getTable().getBalls().stream()
                .filter(ball -> !ball.isRemoved() && !ball.getBallType().equals(Ball.BallType.CUE)).count() == 0);
    }

    public String getPassedDescription() {
        return passedDescription;
    }

    public String getFailedDescription() {
        return failedDescription;
    }
}
