/*
 * Turns the cue's settings into cue-ball motion and runs the physics until the balls stop, for
 * real shots and for throwaway simulations alike. applyCueToBall sets the cue ball's angle, speed
 * and spin, and simulateShot then calls GameModelService.eachTick in a loop. lineUpShot searches
 * for a cue angle by cloning the model again and again, simulating each try with only the cue ball
 * and the target ball, without cushions or spin, then writes the best angle back to the live model
 * and notifies its listeners.
 */
package com.quavolia.marbles.core;

import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.ui.Game;
import com.quavolia.marbles.utils.MathUtils;

import java.util.Iterator;

import org.apache.commons.lang.SerializationUtils;
import org.beelinelibgdx.util.BeelineLogger;

public class ShotService {

    private GameModelService gameModelService = new GameModelService();

    /**
     * Uses the given error as it is, skips the history and listener steps because shotSimulateOnly
     * is true, and runs until every ball is at rest without reporting events.
     */
    public GameModel simulateShotForMultiplayer(Game game, GameModel gameModel, float error) {
        applyCueToBall(gameModel, true, error);
        return simulateShot(game, gameModel, false, false);
    }

    /**
     * Removing balls changes this model's own table, so callers pass a copy, as lineUpShot does;
     * the random error from the player's range is used only when applyError is set.
     */
    public GameModel simulateShot(Game game, GameModel gameModel, Ball ballOfInterest, boolean removeOtherBalls, boolean firstImpact, boolean applyError) {
        if (ballOfInterest != null && removeOtherBalls) {
            Iterator<Ball> iter = gameModel.getTable().getBalls().iterator();
            while (iter.hasNext()) {
                Ball ball = iter.next();
                // Keeps the cue ball and the ball whose id matches ballOfInterest; every other
                // ball is removed.
                if (!ball.getBallType().equals(Ball.BallType.CUE) && ball.getId() != ballOfInterest.getId()) {
                    iter.remove();
                }
            }
        }
        applyCueToBall(gameModel, true, applyError ? getRandomCueErrorDelta(gameModel) : 0);
        return simulateShot(game, gameModel, firstImpact, false);
    }

    /**
     * Ticks until every ball is at rest; when firstImpact is set it also stops as soon as the cue
     * ball has collided or hit a cushion, and when it is not set those cue-ball flags are ignored.
     */
    public GameModel simulateShot(Game game, GameModel gameModel, boolean firstImpact, boolean reportEvents){
        //moving balls and collisions
        Ball cueBall = gameModel.getTable().getBall(Ball.BallType.CUE);

        while (!gameModelService.isBallsAtRest(gameModel) && (!(cueBall.getCollision() || cueBall.getHitCushion()) || !firstImpact)) {
            gameModelService.eachTick(game, gameModel, reportEvents);
        }
        return gameModel;
    }

    /**
     * When shotSimulateOnly is false, history is added, the active player's shot count rises and
     * onStroke fires, all before any ball changes; then every ball's per-shot events are reset
     * before the cue ball is set up.
     */
    public void applyCueToBall(GameModel gameModel, boolean shotSimulateOnly, float cueErrorDelta) {

        //send update events in real game
        if (!shotSimulateOnly) {
            gameModelService.addGameHistory(gameModel);
            gameModel.getActiveGamePlayer().setShotsInFrame(gameModel.getActiveGamePlayer().getShotsInFrame() + 1);
            gameModel.getGameEventListeners().stream().forEach(GameEventListener::onStroke);
        }

        //reset events that have occurred for each ball
        gameModel.getTable().getBalls().forEach(Ball::beforeShot);

        //get cue ball and cue in current set up
        Ball cueBall = gameModel.getTable().getBall(Ball.BallType.CUE);
        Cue cue = gameModel.getCue();

        //random error in hit direction
        cue.setRandomCueErrorDelta(cueErrorDelta);
        // An angle of 30 with an error of 0.05 sends the cue ball at 30.05.
        cueBall.setAngle(cue.getAngle() + cueErrorDelta);

        //set speed from the power used
        cueBall.setSpeed((float) Math.pow(cue.getPower() / 150f, 1.6f));
        // Speed on the line above is (power / 150) ^ 1.6, so power 150 gives 1 and power 300 gives
        // about 3.03; the travel angle is stamped with the current nanoTime.
        cueBall.setTravelAngle(cueBall.getAngle(), System.nanoTime());

        //now apply spin
        cueBall.setHorizontalSpin((float) (cue.getSpinX() * 0.7f * (Math.pow(cue.getPower() / Constants.MAX_POWER, 0.25) * 120f)));
        // Horizontal spin above is spinX * 0.7 * (power / MAX_POWER) ^ 0.25 * 120, so spinX 1 at
        // full power gives 84; vertical spin is interpolated toward a vector along the shot angle
        // of length spinY * 0.7, with power as the interpolation factor.
        cueBall.getVerticalSpin().lerp(MathUtils.createVector(cueBall.getAngle(), cue.getSpinY() * 0.7f), cue.getPower());

    }

    public float getRandomCueErrorDelta(GameModel gameModel) {
        GamePlayer gamePlayer = gameModel.getActiveGamePlayer();
        // With min 0.1, max -0.1 and nextFloat 0.25 this gives 0.1 + 0.25 * -0.2 = 0.05.
        return gamePlayer.getMinError() + gameModel.getRandom().nextFloat() * (gamePlayer.getMaxError() - gamePlayer.getMinError());
    }

    //step the cue angle until the object ball travels towards the pocket, reversing and shrinking the step whenever the error grows
    public GameModel lineUpShot(Game game, GameModel currentGameModel, Ball ballOfInterest, Pocket pocket) {
        Ball cueBall = currentGameModel.getTable().getBall(Ball.BallType.CUE);
        float cueBallAngleOfTravel = MathUtils.getAngle(cueBall.getPoint().x, cueBall.getPoint().y, ballOfInterest.getPoint().x, ballOfInterest.getPoint().y);
        float ballOfInterestAngleToPocket = MathUtils.getAngle(ballOfInterest.getPoint().x, ballOfInterest.getPoint().y, pocket.getAimingPoint().x, pocket.getAimingPoint().y);
        // The search starts 20 degrees below the direct line from the cue ball to the target; the
        // first step adds 1, so the first try is 19 below it.
        float start = cueBallAngleOfTravel - 20f;
        float increment = 1f;
        Float lastDiff = null;
        Float bestDiff = null;
        GameModel best = null;
        // At most 100 simulations, each on its own clone.
        int limit = 100;
        boolean doAdd = true;
        // The search stops once the target's travel angle is within 0.1 degrees of its angle to
        // the pocket.
        float targetVariation = 0.1f;
        int j = 0;
        while (j < limit) {
            // A fresh serialised copy for each try keeps the live model untouched;
            // resetTransientFields is needed because listeners and history are null after the
            // copy.
            GameModel gameModel = (GameModel) SerializationUtils.clone(currentGameModel);
            gameModel.resetTransientFields();
            gameModel.setTicksPerFrame(1);
            gameModel.setCushions(false);
            gameModel.setCalculateSpin(false);
            start = start + (doAdd ? 1 : -1) * increment;
            gameModel.getCue().setAngle(start);
            gameModel.getCue().setPower(200f);
            // Removes every ball but the cue ball and the target, stops at first impact and
            // applies no random error.
            simulateShot(game, gameModel, ballOfInterest, true,true, false);
            // Found by id because the clone holds copies of the balls; the target is always on the
            // clone's table, since removal kept it.
            Ball simulatedBallOfInterest = gameModel.getTable().getBalls().stream().filter(ball -> ball.getId() == ballOfInterest.getId()).findFirst().get();
            // Without a collision the cue ball missed the target, so there is no angle to compare.
            if (simulatedBallOfInterest.getCollision() && simulatedBallOfInterest.getTravelAngle() != null) {
                Float diff = MathUtils.normalizeAngle0to180(ballOfInterestAngleToPocket - simulatedBallOfInterest.getTravelAngle());
                // When the miss grows, the step reverses and shrinks to a quarter, so a step of 1
                // that overshoots becomes 0.25 in the other direction.
                if (lastDiff != null && (Math.abs(diff) > Math.abs(lastDiff))) {
                    increment /= 4f;
                    doAdd = !doAdd;
                }
                lastDiff = diff;
                // Best is kept by absolute difference, so a miss of 2 on either side counts the
                // same.
                if (bestDiff == null || Math.abs(diff) < bestDiff) {
                    bestDiff = Math.abs(diff);
                    best = gameModel;
                }
            } else {
                lastDiff = null;
            }
            // After a miss, the next step heads back toward the direct line, downward if the sign
            // of the normalised difference shows the try was above it.
            if (lastDiff == null) {
                if (MathUtils.normalizeAngle0to180(start - cueBallAngleOfTravel) > 0) {
                    doAdd = false;
                } else {
                    doAdd = true;
                }
            }
            if (lastDiff != null && Math.abs(lastDiff) < targetVariation) {
                break;
            }
            j++;
        }
        // best stays null when no try touched the target; the live model is then left unchanged
        // and null is returned.
        if (best != null) {
            gameModelService.setCueAngleRefreshError(currentGameModel, best.getCue().getAngle());
            currentGameModel.getGameEventListeners().stream().forEach(GameEventListener::onShotChanged);
            BeelineLogger.log("INFO", "Calculated potting angle in " + j + " attempts");
        }else{
            BeelineLogger.log("INFO", "Didn't find potting angle");
        }
        return best;
    }
}
