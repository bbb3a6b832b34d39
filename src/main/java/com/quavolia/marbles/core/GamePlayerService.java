/*
 * Decides from the table and a player's current break which balls may be played next: a colour
 * after a red, the lowest remaining colour once the reds are gone, otherwise any red.
 * setNominatedBall checks a requested type against that result, and getBreakSize totals the points
 * of a list of balls.
 */
package com.quavolia.marbles.core;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.beelinelibgdx.util.BeelineLogger;

public class GamePlayerService {

    /**
     * The cases are checked in order: a break ending in a red gives every remaining colour,
     * highest points first; otherwise, with no reds left, only the lowest-valued remaining colour,
     * or an empty list; otherwise every remaining red. Removed balls and the cue ball are never
     * returned.
     */
    public List<Ball> getValidBalls(GameModel gameModel, GamePlayer gamePlayer) {
        SnookerTable snookerTable = gameModel.getTable();
        List<Ball> balls = snookerTable.getBalls();
        boolean isOnFinalColours = isOnFinalColours(gameModel, gamePlayer);
        //last ball of the break was a red, so any colour on the table is on, highest value first
        if (onBreakAndLastBallRed(gamePlayer)) {
             return balls.stream()
                    .filter(ball -> !ball.isRemoved() && !ball.getBallType().equals(Ball.BallType.CUE) && !ball.getBallType().equals(Ball.BallType.RED))
                    .sorted((o1, o2) -> Integer.compare(o2.getBallType().getPoints(), o1.getBallType().getPoints()))
                    .collect(Collectors.toList());
        }
        if (isOnFinalColours) {
            Optional<Ball> result = balls.stream().filter(ball -> !ball.isRemoved() && !ball.getBallType().equals(Ball.BallType.CUE) && !ball.getBallType().equals(Ball.BallType.RED))
                    .sorted((o1, o2) -> Integer.compare(o1.getBallType().getPoints(), o2.getBallType().getPoints())).findFirst();
            return result.isPresent() ? Lists.newArrayList(result.get()) : Lists.newArrayList();
        }
        // Every ball here is a red, so the points sort leaves them in table order.
        return balls.stream()
                .filter(ball -> !ball.isRemoved() && ball.getBallType().equals(Ball.BallType.RED))
                .sorted((o1, o2) -> Integer.compare(o2.getBallType().getPoints(), o1.getBallType().getPoints()))
                .collect(Collectors.toList());
    }

    public boolean onBreakAndLastBallRed(GamePlayer gamePlayer) {
        List<Ball> currentBreak = gamePlayer.getCurrentBreak();
        // False for an empty break.
        return currentBreak.size() >= 1 && currentBreak.get(currentBreak.size() - 1).getBallType().equals(Ball.BallType.RED);
    }

    public boolean isOnFinalColours(GameModel gameModel, GamePlayer gamePlayer) {
        List<Ball> balls = gameModel.getTable().getBalls();
        List<Ball> currentBreak = gamePlayer.getCurrentBreak();
        // True only when no unremoved red is on the table and the break is empty or does not end
        // in a red.
        return !balls.stream()
                .filter(ball -> ball.getBallType().equals(Ball.BallType.RED) && !ball.isRemoved()).findFirst().isPresent()
                && (currentBreak.isEmpty() || currentBreak.size() >= 1 && !currentBreak.get(currentBreak.size() - 1).getBallType().equals(Ball.BallType.RED));
    }

    public List<Ball.BallType> getValidBallTypes(GameModel gameModel, GamePlayer gamePlayer) {
        return getValidBalls(gameModel, gamePlayer).stream().map(Ball::getBallType).distinct().collect(Collectors.toList());
    }

    /**
     * A null type clears the nomination without any check; an invalid type is only logged and the
     * previous nomination stays. Validity is checked for the gamePlayer argument, but the value is
     * written to the model's active player.
     */
    public void setNominatedBall(GameModel gameModel, GamePlayer gamePlayer, Ball.BallType ballType){
        if (ballType!= null) {
            if (getValidBallTypes(gameModel, gamePlayer).contains(ballType)) {
                gameModel.getActiveGamePlayer().setNominatedBall(ballType);
            } else {
                BeelineLogger.log("INFO", ballType + " not valid ball to nominate");
            }
        }else{
            gameModel.getActiveGamePlayer().setNominatedBall(ballType);
        }
    }


    /**
     * An empty list gives 0.
     */
    public int getBreakSize(List<Ball> balls) {
        return balls.stream().map(ball -> ball.getBallType().getPoints()).mapToInt(Integer::intValue).sum();
    }


}
