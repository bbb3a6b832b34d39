/*
 * Runs the rules and state changes of a snooker frame on a GameModel. It creates and sets up
 * frames, steps ball movement in sub-ticks, and scores each shot once the balls come to rest:
 * fouls, breaks, turn changes, re-spotting and the end of frame or match. It also keeps a short
 * list of cloned snapshots for undo and widens each player's cue error margins from power and
 * spin. All state lives in the GameModel passed to each method. The main path is eachTick, then
 * processEndOfShot, then gameStateShotReset, which snaps the cue to the cue ball, resets error
 * margins and nominates the next ball.
 */
package com.quavolia.marbles.core;

import com.google.common.collect.Lists;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.ui.Game;
import com.quavolia.marbles.ui.Lesson;
import com.quavolia.marbles.ui.MultiplayerService;
import com.quavolia.marbles.ui.Objective;
import com.quavolia.marbles.utils.MathUtils;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.stream.Collectors;

import org.apache.commons.lang.SerializationUtils;
import org.beelinelibgdx.util.BeelineLogger;

/**
 * Holds no game state of its own beyond the two helper services, so one instance can serve any
 * GameModel handed to it.
 */
public class GameModelService {

    /**
     * Moves a single ball by one sub-tick; eachTick applies it to every ball on the table.
     */
    private BallService ballService = new BallService();
    /**
     * Used for the final-colours check, for setting a player's nominated ball and for the break
     * state that getPointsRemaining adds 7 points for.
     */
    private GamePlayerService gamePlayerService = new GamePlayerService();

    /**
     * Passes a null match, which marks the game as offline; later code checks getMultiplayerMatch
     * for null to decide between firing events locally and sending a match update, and whether a
     * coin toss decides who plays a re-spotted black.
     */
    public GameModel create(SnookerTablePositionHelper.SnookerTableSetup snookerTableSetup, int raceTo, GamePlayer gamePlayer1, GamePlayer gamePlayer2, Random random) {
        return create(snookerTableSetup, raceTo, gamePlayer1, gamePlayer2, random, null);
    }

    public GameModel create(SnookerTablePositionHelper.SnookerTableSetup snookerTableSetup, int raceTo, GamePlayer gamePlayer1,
                            GamePlayer gamePlayer2, Random random, Match multiplayerMatch) {

        GameModel gameModel = new GameModel(snookerTableSetup, raceTo, gamePlayer1, gamePlayer2, random);
        gameModel.setMatch(multiplayerMatch);
        // setup runs before the model is returned, so the caller gets a model whose reds are
        // already jittered and whose breaker is chosen, active and given ball in hand.
        setup(gameModel);
        return gameModel;
    }

    /**
     * Runs getTicksPerFrame sub-steps for each rendered frame. A sub-step moves the balls only if
     * some ball is still moving, but the tick counter goes up on every sub-step, even at rest. On
     * the sub-step where the last moving ball stops, the active player's finished-shot count goes
     * up by one. The shot is then scored, but only offline and when shouldProcessGameRules is set.
     */
    public void eachTick(Game game, GameModel gameModel, boolean shouldProcessGameRules) {

        for (int i = 0; i < gameModel.getTicksPerFrame(); i ++) {

            boolean ballsWereAlreadyAtRest = isBallsAtRest(gameModel);
            //if balls are at rest then just skip, no need to do ball updates, otherwise we did extra once everything settled
            if (!ballsWereAlreadyAtRest) {

                // Balls are stepped one after another in the table's list order within the same
                // sub-step.
                gameModel.getTable().getBalls().stream()
                        .forEach(b -> ballService.eachTick(gameModel, b));
                boolean isMultiplayer = gameModel.getActiveGamePlayer().getPlayer() instanceof MultiPlayer;
                boolean ballsNowAtRest = isBallsAtRest(gameModel);
                // Only the sub-step where the balls go from moving to all at rest gets here, so
                // each shot is counted and scored once.
                if (!ballsWereAlreadyAtRest && ballsNowAtRest){
                    gameModel.getActiveGamePlayer().setShotsInFrameFinished(
                            gameModel.getActiveGamePlayer().getShotsInFrameFinished() + 1);
                    // When the active player is a MultiPlayer, rules are not scored here; the
                    // finished-shot count is still increased.
                    if (!isMultiplayer && shouldProcessGameRules) {
                        processEndOfShot(game, gameModel);
                    }
                }
            }
            gameModel.setTicks(gameModel.getTicks() + 1);
        }
    }

    /**
     * Keeps at most five snapshots. With five stored, the oldest is dropped and the new one
     * appended, so the list goes 5, then 4, then 5 again. SerializationUtils.clone makes a deep
     * copy by serializing and deserializing, so GameModel and every object it reaches must be
     * Serializable, or the clone throws.
     */
    public void addGameHistory(GameModel gameModel) {

        if (gameModel.getGameModelHistory().size() > 4) {
            gameModel.getGameModelHistory().remove(0);
        }
        GameModel gameModelHistory = (GameModel) SerializationUtils.clone(gameModel);
        gameModel.getGameModelHistory().add(gameModelHistory);
    }

    /**
     * Restores the live model from the newest snapshot by copying values into the existing objects
     * rather than swapping in the snapshot. References held elsewhere, such as by listeners, stay
     * valid. Does nothing when the history is empty. Any exception is printed and swallowed, so a
     * failure partway leaves a partly restored model and keeps the snapshot.
     */
    public void undoShot(GameModel gameModel) {
        if (gameModel.getGameModelHistory().size() >= 1) {
            GameModel historicalGameModel = gameModel.getGameModelHistory().get( gameModel.getGameModelHistory().size() - 1);
            try {
                gameModel.setTicks(historicalGameModel.getTicks());
                gameModel.getCue().setAngle(historicalGameModel.getCue().getAngle());
                gameModel.getCue().setPower(historicalGameModel.getCue().getPower());
                gameModel.getCue().setSpinX(historicalGameModel.getCue().getSpinX());
                gameModel.getCue().setSpinY(historicalGameModel.getCue().getSpinY());
                copyGamePlayer(gameModel.getGamePlayer1(), historicalGameModel.getGamePlayer1());
                copyGamePlayer(gameModel.getGamePlayer2(), historicalGameModel.getGamePlayer2());
                gameModel.getGamePlayer2().setScore(historicalGameModel.getGamePlayer2().getScore());
                // Balls are paired by list index, which relies on the snapshot's ball list having
                // the same order and size as the live one; serialization keeps list order.
                for (int i = 0; i < gameModel.getTable().getBalls().size(); i++) {
                    Ball historicalBall = historicalGameModel.getTable().getBalls().get(i);
                    Ball ball = gameModel.getTable().getBalls().get(i);
                    ball.getPoint().x = historicalBall.getPoint().x;
                    ball.getPoint().y = historicalBall.getPoint().y;
                    ball.setSpeed(historicalBall.getSpeed());
                    ball.setRemoved(historicalBall.isRemoved());
                    ball.setPocketed(historicalBall.isPocketed());
                    ball.setHitCushion(historicalBall.getHitCushion());
                    ball.setCollision(historicalBall.getCollision());
                }
                // The cue's position follows the restored cue ball so aiming starts from where the
                // ball now lies.
                gameModel.getCue().getPoint().x = gameModel.getTable().getBall(Ball.BallType.CUE).getPoint().x;
                gameModel.getCue().getPoint().y = gameModel.getTable().getBall(Ball.BallType.CUE).getPoint().y;

                // The active player is compared inside the snapshot, because the snapshot's
                // players are clones. Equality with live players is not relied on; the result is
                // mapped to the matching live player.
                if (historicalGameModel.getActiveGamePlayer().equals(historicalGameModel.getGamePlayer1())) {
                    gameModel.setActivePlayer(gameModel.getGamePlayer1());
                } else {
                    gameModel.setActivePlayer(gameModel.getGamePlayer2());
                }

                // Dropping the used snapshot lets a second undo step back one more shot.
                gameModel.getGameModelHistory().remove(historicalGameModel);
                gameModel.getGameEventListeners().stream().forEach(l -> {l.onShotChanged(); l.onScoreChanged(); l.afterShot();});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copies score and shot counters and clears the first ball touched. The current break is only
     * trimmed: balls in the destination break whose id is missing from the source break are
     * removed, and nothing is added. Example: destination ids [3, 9] and source ids [3] give [3];
     * destination [3] and source [3, 9] stay [3].
     */
    private void copyGamePlayer(GamePlayer gamePlayerDest, GamePlayer gamePlayerSource) {
        gamePlayerDest.setScore(gamePlayerSource.getScore());
        gamePlayerDest.setFirstBallTouched(null);
        gamePlayerDest.setShotsInFrame(gamePlayerSource.getShotsInFrame());
        gamePlayerDest.setShotsInFrameFinished(gamePlayerSource.getShotsInFrameFinished());
        Iterator<Ball> iterator = gamePlayerDest.getCurrentBreak().iterator();
        while (iterator.hasNext()) {
            Ball ball = iterator.next();
            if (!gamePlayerSource.getCurrentBreak().stream().filter(b -> b.getId() == ball.getId()).findFirst().isPresent()) {
                iterator.remove();
            }
        }
    }

    /**
     * The table is at rest when no ball has a speed above zero; removed balls are part of the
     * check too.
     */
    public boolean isBallsAtRest(GameModel gameModel) {
        return !gameModel.getTable().getBalls().stream().filter(b -> b.getSpeed() > 0).findFirst().isPresent();
    }

    /**
     * Classifies the finished shot from the balls pocketed in it, the first ball touched, the
     * nominated ball and whether a colour is on. It then awards points or a foul of at least 4 to
     * the opponent and changes turn when the visit ends. After that it re-spots or removes each
     * pocketed ball, resets per-shot state and notifies listeners. Last, it checks lesson
     * objectives or whether the frame is decided.
     */
    public void processEndOfShot(Game game, GameModel gameModel) {
        gameModel.getActiveGamePlayer().setBallInHand(false);

        List<Ball> currentBreak = gameModel.getActiveGamePlayer().getCurrentBreak();
        List<Ball> balls = gameModel.getTable().getBalls();

        // Pocketed but not yet removed means pocketed on this shot. After a shot is scored,
        // pocketed reds are marked removed and colours are either un-pocketed on re-spot or
        // removed.
        List<Ball> ballsPocketed = balls.stream().filter(b -> b.isPocketed() && !b.isRemoved()).collect(Collectors.toList());
        boolean cueBallPocketed = ballsPocketed.stream().filter(b -> b.getBallType().equals(Ball.BallType.CUE)).findFirst().isPresent();
        long redsPocketed = ballsPocketed.stream().filter(b -> b.getBallType().equals(Ball.BallType.RED)).count();
        long coloursPocketed = ballsPocketed.stream().filter(b -> !b.getBallType().equals(Ball.BallType.RED) && !b.getBallType().equals(Ball.BallType.CUE)).count();
        Ball firstBallTouched = gameModel.getActiveGamePlayer().getFirstBallTouched();
        Ball.BallType firstBallTouchedType = firstBallTouched == null ? null : firstBallTouched.getBallType();
        boolean touchedRedFirst = Ball.BallType.RED.equals(firstBallTouchedType);


        // A red as the last ball of the current break means a colour is on. Example: break [RED]
        // gives true, break [RED, BLUE] gives false, and an empty break gives false.
        boolean lastBallInBreakWasRed = currentBreak.size() >= 1 && currentBreak.get(currentBreak.size() - 1).getBallType().equals(Ball.BallType.RED);


        // Starts as a foul; each legal branch sets it to false. The cue-ball, no-contact,
        // wrong-ball and colourFoul branches leave it true.
        boolean isFoul = true;
        boolean isOnFinalColours = gamePlayerService.isOnFinalColours(gameModel, gameModel.getActiveGamePlayer());
        // Checked before everything else, so pocketing the cue ball is a foul even if other balls
        // went down legally. The opponent receives the cue ball type's point value.
        if (cueBallPocketed) {
            //SCENARIO: Cue ball pocketed, foul and the opponent gets ball in hand
            gameModel.getInactiveGamePlayer().addScore(Ball.BallType.CUE.getPoints());
            changeTurn(gameModel);
            // changeTurn has already swapped players, so ball in hand goes to the opponent of the
            // player who fouled.
            gameModel.getActiveGamePlayer().setBallInHand(true);

        } else {
            Ball.BallType nominatedBall = gameModel.getActiveGamePlayer().getNominatedBall();
            if (nominatedBall == null) {
                BeelineLogger.log("WARN", "Nominated ball shouldn't be null? Always a ball should be nominated if a shot is played surely?, check logs");
            }
            // A missing nomination counts as 0, so the foul falls back to the minimum of 4.
            int nominatedBallPoints = nominatedBall == null ? 0 : nominatedBall.getPoints();
            if (firstBallTouchedType == null) {
                //SCENARIO: Playing safety and no ball is hit, automatic 4 point foul against your opponent
                gameModel.getInactiveGamePlayer().addScore(Math.max(4, nominatedBallPoints));
                changeTurn(gameModel);

            } else if (!firstBallTouchedType.equals(nominatedBall)) {
                //SCENARIO: Playing safety and the wrong ball is hit, automatic 4 point foul against your opponent
                gameModel.getInactiveGamePlayer().addScore(Math.max(4, Math.max(nominatedBallPoints, firstBallTouchedType.getPoints())));
                changeTurn(gameModel);
            } else if (coloursPocketed == 1 && redsPocketed == 0) {
                //SCENARIO: One colour was hit and pocketed
                if (lastBallInBreakWasRed || isOnFinalColours) {
                    //SCENARIO: pot one colour alternating red and colours (this is not a foul so set isFoul to false)
                    Ball colourPocketed = ballsPocketed.get(ballsPocketed.size() - 1);
                    currentBreak.add(colourPocketed);
                    gameModel.getActiveGamePlayer().addScore(colourPocketed.getBallType().getPoints());
                    isFoul = false;
                } else {
                    colourFoul(gameModel, ballsPocketed);
                }
            } else if (coloursPocketed == 0 && redsPocketed >= 1) {
                //SCENARIO: Reds(s) were pocketed
                if (lastBallInBreakWasRed) {
                    //SCENARIO: A red was potted when a colour was on, points to the opponent and change turn
                    gameModel.getInactiveGamePlayer().addScore(Math.max(4, nominatedBallPoints));
                    changeTurn(gameModel);
                } else {
                    //SCENARIO: As expected, one or more reds are potted, each scores a point
                    for (Ball redPocketed : ballsPocketed) {
                        currentBreak.add(redPocketed);
                    }
                    gameModel.getActiveGamePlayer().addScore(ballsPocketed.size());
                    // WE ALLOW ANY NUMBER OF REDS
                    isFoul = false;
                }
            } else if (coloursPocketed >= 2) {
                //SCENARIO: Only one colour can be potted, in contrast two reds or red and colour is allowed
                colourFoul(gameModel, ballsPocketed);
            } else if (coloursPocketed == 0 && redsPocketed == 0 && firstBallTouchedType != null) {
                //SCENARIO: Didn't pot any balls, concern over what was hit first
                if (lastBallInBreakWasRed) {
                    //SCENARIO: Didn't pot any balls, and this break was started by potting red
                    if (touchedRedFirst) {
                        //SCENARIO: Didn't pot any balls, and this break was started by potting red, touched red first and missed, foul, change turn
                        gameModel.getInactiveGamePlayer().addScore(Math.max(4, nominatedBallPoints));
                        isFoul = true;
                    } else {
                        //SCENARIO: Didn't pot any balls, and this break was started by potting red, touched colour first and missed, no foul, change turn
                        isFoul = false;
                    }
                    // Whether or not it was a foul, a miss while a colour was on ends the visit.
                    changeTurn(gameModel);
                } else if (isOnFinalColours) {
                    //SCENARIO: Didn't pot any balls, on final colours, get lowest ball on the table and check what was touched first
                    Ball lowestBall = balls.stream().filter(b -> !b.isRemoved() && !b.getBallType().equals(Ball.BallType.CUE)).min((b1,b2) -> Integer.compare(b1.getBallType().getPoints(), b2.getBallType().getPoints())).get();
                    if (!firstBallTouchedType.equals(lowestBall.getBallType())) {
                        //SCENARIO: Didn't pot any balls, on final colours, and there is a foul
                        gameModel.getInactiveGamePlayer().addScore(Math.max(4, firstBallTouchedType.getPoints()));
                        isFoul = true;
                    } else {
                        //SCENARIO: Didn't pot any balls, on final colours, and there is a legal miss, no foul
                        isFoul = false;
                    }
                    changeTurn(gameModel);
                } else {
                    //SCENARIO: Didn't pot any balls, and this break was colours initially ( or we are on red) (and wasn't a safety shot)
                    //check first ball was red, if not its a foul
                    if (!firstBallTouchedType.equals(Ball.BallType.RED)) {
                        gameModel.getInactiveGamePlayer().addScore(Math.max(4, firstBallTouchedType.getPoints()));
                        isFoul = true;
                    } else {
                        //SCENARIO: Didn't pot any balls, and touched red, not a foul
                        isFoul = false;
                    }
                    changeTurn(gameModel);
                }
            } else {
                //SCENARIO: A colour and red(s) were potted together, no foul, change turn
                changeTurn(gameModel);
                isFoul = false;
            }
        }


        //update scores
        gameModel.getGameEventListeners().stream().forEach(l -> l.onScoreChanged());

        //retrospectively determine if there was a foul touch because we need this information to determine whether red
        //goes back on etc
        boolean wasFoul = isFoul;

        //perform actions on the table
        ballsPocketed.stream().forEach(b -> {
            // Each pocketed ball is handled once. Reds are removed for good; the cue ball is
            // always put back. Colours are re-spotted after a foul, while reds remain, when the
            // colour was taken after the last red, or when the black decides a tied frame;
            // otherwise they are removed. A copy of isFoul is used because the lambda can only
            // capture an effectively final local, and isFoul is reassigned.
            Ball.BallType ballPocketedType = b.getBallType();
            if (ballPocketedType.equals(Ball.BallType.RED)) {
                b.setRemoved(true);
            } else if (ballPocketedType.equals(Ball.BallType.CUE)) {
                //the potted cue ball is put back on the table
                b.setPocketed(false);
                resetBallClosestToSpot(b, gameModel);
            } else {
                //if its a foul we re-spot anything
                if (wasFoul) {
                    b.setPocketed(false);
                    resetBallClosestToSpot(b, gameModel);
                } else {
                    //SCENARIO: Normal  business, pots a colour and reds are still on, re-spot the colours
                    if (balls.stream().filter(b1 -> b1.getBallType().equals(Ball.BallType.RED) && !b1.isRemoved()).findFirst().isPresent()) {
                        b.setPocketed(false);
                        resetBallClosestToSpot(b, gameModel);
                    } else if (currentBreak.size() >= 2 && currentBreak.get(currentBreak.size() - 2).getBallType().equals(Ball.BallType.RED)) {
                        //SCENARIO: Colour potted after the last red, so it gets re-spotted
                        b.setPocketed(false);
                        resetBallClosestToSpot(b, gameModel);
                    } else {
                        //SCENARIO: Colours potted in order, re-spot the black if only it remains and scores are level
                        int inactivePlayerScore = gameModel.getInactiveGamePlayer().getScore();
                        int activePlayerScore = gameModel.getActiveGamePlayer().getScore();
                        // The ball being handled is not yet marked removed, so getPointsRemaining
                        // still counts it.
                        boolean sevenPointsRemaining = getPointsRemaining(gameModel) == 7;
                        boolean isSameScore = inactivePlayerScore == activePlayerScore;
                        if (sevenPointsRemaining && isSameScore) {
                            //reset the ball
                            b.setPocketed(false);
                            resetBallClosestToSpot(b, gameModel);

                            //put the cue ball back as well
                            resetBallClosestToSpot(gameModel.getTable().getBall(Ball.BallType.CUE), gameModel);
                            boolean isOnline = gameModel.getMultiplayerMatch() != null;
                            if (!isOnline) {
                                //offline a coin toss decides who plays the re-spotted black
                                if (gameModel.getRandom().nextInt(2) == 1) {
                                    changeTurn(gameModel);

                                }
                            }

                        } else {
                            // Removed balls are left out of points remaining, nomination and the
                            // final-colours lowest-ball search.
                            b.setRemoved(true);
                        }

                    }
                }
            }
        });
        ballsPocketed.clear();
        // Runs after re-spotting so the cue snaps to the cue ball's final spot and the automatic
        // nomination sees the updated removed flags.
        gameStateShotReset(gameModel);
        gameModel.getGameEventListeners().stream().forEach(l -> l.onShotChanged());
        gameModel.getGameEventListeners().stream().forEach(l -> l.afterShot());

        // Measured after any turn change, so active and inactive here refer to the player due to
        // play next.
        int pointsRemaining = getPointsRemaining(gameModel);
        int inactivePlayerScore = gameModel.getInactiveGamePlayer().getScore();
        int activePlayerScore = gameModel.getActiveGamePlayer().getScore();
        int scoreDifference = inactivePlayerScore - activePlayerScore;
        Lesson lesson = gameModel.getLesson();
        if (lesson != null) {
            Objective objective = lesson.getObjective();

            if (objective.testPassedPredicate(gameModel)) {
                gameModel.getGameEventListeners().stream().forEach(l -> l.lessonPassed(true));
            } else if (objective.testFailedPredicate(gameModel)) {
                gameModel.getGameEventListeners().stream().forEach(l -> l.lessonPassed(false));
            }

        } else {

            //check if its over if ther difference in scores is less than points remaining to reach 10 points
            //check first
            if (scoreDifference - pointsRemaining > 10 || (pointsRemaining == 7 && scoreDifference > 7) || (pointsRemaining == 0 && (inactivePlayerScore != activePlayerScore))) {

                //process the winner of frame

                GamePlayer winner = (activePlayerScore > inactivePlayerScore) ? gameModel.getActiveGamePlayer() : gameModel.getInactiveGamePlayer();
                // The frame ends when the inactive player leads by more than points remaining plus
                // 10, or leads by more than 7 with 7 left, or nothing remains and the scores
                // differ. Example: inactive 60, active 20, remaining 27 gives 40 − 27 = 13, which
                // is over 10, so the frame ends. The winner is whoever has the higher score, and
                // the turn changes once more before the result is reported.
                changeTurn(gameModel);
                processWinnerOfFrameAndMatchAndSendEvent(game, gameModel, winner);
            } else if (isFoul) {
                // Each foul branch changes turn exactly once, so the inactive player passed here
                // is the one who committed the foul.
                gameModel.getGameEventListeners().stream().forEach(l -> l.onFoul(gameModel.getInactiveGamePlayer()));
            }
        }
    }


    /**
     * Online, the result goes to MultiplayerService with an empty success callback and no local
     * events. Offline, frameOver or matchOver is fired directly.
     */
    private void processWinnerOfFrameAndMatchAndSendEvent(Game game, GameModel gameModel, GamePlayer winner) {

        // In a multiplayer match the update is sent to the service instead and the success
        // callback does nothing.
        if (gameModel.getMultiplayerMatch() != null) {
            //in a multiplayer match the match update is sent instead of firing the events here
            MultiplayerService multiplayerService = new MultiplayerService();
            multiplayerService.updateMatch(game, gameModel, winner, (match) -> {
                //success
            });
        } else {
            processWinnerOfFrameAndMatch(gameModel, winner);
        }
    }

    /**
     * Frames are not incremented here; the test adds the frame being won. Example: raceTo 3 with
     * the winner on 1 frame gives 2 < 3, so frameOver; on 2 frames gives 3, so matchOver.
     */
    public void processWinnerOfFrameAndMatch(GameModel gameModel, GamePlayer winner) {

        if (winner.getFrames() + 1 < gameModel.getRaceTo()) {
            gameModel.getGameEventListeners().stream().forEach(l -> l.frameOver(winner));
        } else {
            gameModel.getGameEventListeners().stream().forEach(l -> l.matchOver(winner));
        }
    }

    /**
     * With reds left, the total is reds × 8 + 27, plus 7 if the active player's break ends on a
     * red. Example: 3 reds with a colour on gives 7 + 24 + 27 = 58. With no reds, it is the sum of
     * the values of unremoved non-cue balls, plus the same 7 when a colour is on.
     */
    public int getPointsRemaining(GameModel gameModel) {
        boolean onBreak = gamePlayerService.onBreakAndLastBallRed(gameModel.getActiveGamePlayer());
        int onBreakPoints = onBreak ? 7 : 0;
        int redsRemaining = (int)gameModel.getTable().getBalls().stream().filter(b -> b.getBallType().equals(Ball.BallType.RED) && !b.isRemoved()).count();
        return (redsRemaining > 0)
                ? onBreakPoints + (redsRemaining * 8 + 27)
                : onBreakPoints + gameModel.getTable().getBalls().stream().filter(b -> !b.isRemoved() && !b.getBallType().equals(Ball.BallType.CUE)).mapToInt(b -> b.getBallType().getPoints()).sum();
    }

    /**
     * Clears per-shot collision and cushion flags and records each ball's position as its previous
     * shot point. Ball in hand, first touch and nomination are cleared for both players. The cue
     * is snapped to the cue ball, error margins are reset and a ball is nominated for the active
     * player.
     */
    private void gameStateShotReset(GameModel gameModel) {
        gameModel.getTable().getBalls().forEach(b -> {
            b.setCollision(false);
            b.setHitCushion(false);
            // Coordinates are copied into the existing point objects, so each ball's previous shot
            // point stays a separate object from its live position.
            b.getPreviousShotPoint().x = b.getPoint().x;
            b.getPreviousShotPoint().y = b.getPoint().y;
        });
        gameModel.getActiveGamePlayer().setBallInHand(false);
        gameModel.getInactiveGamePlayer().setBallInHand(false);
        gameModel.getActiveGamePlayer().setFirstBallTouched(null);
        gameModel.getInactiveGamePlayer().setFirstBallTouched(null);
        gamePlayerService.setNominatedBall(gameModel, gameModel.getActiveGamePlayer(), null);
        gamePlayerService.setNominatedBall(gameModel, gameModel.getInactiveGamePlayer(), null);
        gameModel.getCue().getPoint().x = gameModel.getTable().getBall(Ball.BallType.CUE).getPoint().x;
        gameModel.getCue().getPoint().y = gameModel.getTable().getBall(Ball.BallType.CUE).getPoint().y;
        resetGameModelErrorMargins(gameModel);
        refreshAutoNominatedBall(gameModel);
    }

    /**
     * While reds remain and no colour is due, RED is nominated. With no reds, the lowest-valued
     * remaining colour is nominated unless the break ends on a red. When a colour is due, the
     * nomination is left as it was, which is null straight after gameStateShotReset, so the player
     * chooses.
     */
    private void refreshAutoNominatedBall(GameModel gameModel) {
        //nominate a ball to automatically be hit in this case
        List<Ball> currentBreak = gameModel.getActiveGamePlayer().getCurrentBreak();
        List<Ball> balls = gameModel.getTable().getBalls();
        if (balls.stream().filter(b -> b.getBallType().equals(Ball.BallType.RED) && !b.isRemoved()).findFirst().isPresent()) {
            if (currentBreak.size() < 1 || !currentBreak.get(currentBreak.size() - 1).getBallType().equals(Ball.BallType.RED)) {
                gamePlayerService.setNominatedBall(gameModel, gameModel.getActiveGamePlayer(), Ball.BallType.RED);
            }
        } else {

            if (currentBreak.size() < 1 || !currentBreak.get(currentBreak.size() - 1).getBallType().equals(Ball.BallType.RED)) {
                // Ascending sort by points, then the first element, picks the cheapest remaining
                // colour. Example: with the yellow removed and the green lowest left, GREEN is
                // nominated.
                Optional<Ball> lowestBallOptional = balls.stream().filter(b -> !b.getBallType().equals(Ball.BallType.RED) && !b.getBallType().equals(Ball.BallType.CUE) && !b.isRemoved()).sorted((b1, b2) -> Integer.compare(b1.getBallType().getPoints(), b2.getBallType().getPoints())).findFirst();
                if (lowestBallOptional.isPresent()) {
                    Ball.BallType colourBallType = lowestBallOptional.get().getBallType();
                    gamePlayerService.setNominatedBall(gameModel, gameModel.getActiveGamePlayer(), colourBallType);
                }
            }

        }
    }

    /**
     * Clears the incoming player's break before switching, so they start empty while the outgoing
     * player's break list stays until their next turn. Commentary is only added when a computer
     * player takes over.
     */
    public void changeTurn(GameModel gameModel) {
        gameModel.getInactiveGamePlayer().getCurrentBreak().clear();
        gameModel.switchActivePlayer();
        Player player = gameModel.getActiveGamePlayer().getPlayer();
        if (player instanceof ComputerPlayer) {
            gameModel.getCommentary().add(player.getName() + " comes to the table");
            gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
        }
        gameModel.getGameEventListeners().stream().forEach(l -> l.onActivePlayerChanged(gameModel.getActiveGamePlayer()));
    }

    /**
     * max().get() needs a non-empty list; both callers reach here only after at least one colour
     * was counted as pocketed. This fires onScoreChanged itself, and processEndOfShot fires it
     * again afterwards.
     */
    private void colourFoul(GameModel gameModel, List<Ball> ballsPocketed) {
        //foul worth the highest pocketed ball, at least 4 points, to the opponent
        int foulPoints = ballsPocketed.stream().max((b1,b2) -> Integer.compare(b1.getBallType().getPoints(), b2.getBallType().getPoints())).get().getBallType().getPoints();
        gameModel.getInactiveGamePlayer().addScore(Math.max(4, foulPoints));
        gameModel.getGameEventListeners().stream().forEach(l -> l.onScoreChanged());
        changeTurn(gameModel);
    }

    /**
     * Candidate spots are the ball's own start position, then the start positions of the other
     * colour types from highest to lowest value. Removed colours are included, since only their
     * start positions are used. A spot is free when no other unpocketed ball's centre is within
     * one diameter of it. If every spot is blocked, each candidate in turn is searched by stepping
     * right in 0.1 steps until clear or near the right edge.
     */
    private void resetBallClosestToSpot(Ball b, GameModel gameModel) {
        Ball.BallType respottedBallType = b.getBallType();

        List<Ball> ballsCanSpotOnTable = Lists.newArrayList();
        ballsCanSpotOnTable.add(b);
        List<Ball> sortedRestOfBalls = gameModel.getTable().getBalls().stream()
                .sorted((b1,b2) -> Integer.compare(b2.getBallType().getPoints(), b1.getBallType().getPoints()))
                .filter(bb -> !bb.getBallType().equals(respottedBallType) && !bb.getBallType().equals(Ball.BallType.RED) && !bb.getBallType().equals(Ball.BallType.CUE))
                .collect(Collectors.toList());
        ballsCanSpotOnTable.addAll(sortedRestOfBalls);
        boolean placedOnNoCollision = false;
        for (Ball ballToCheckSpotAvailable : ballsCanSpotOnTable) {
            // The ball being re-spotted is excluded so its own current position never blocks a
            // spot.
            boolean ballInTheWay = gameModel.getTable().getBalls().stream()
                    .filter(bb -> (!bb.equals(b) && !bb.isPocketed()) && MathUtils.getDistance(ballToCheckSpotAvailable.getStartPosition().x, ballToCheckSpotAvailable.getStartPosition().y, bb.getPoint().x, bb.getPoint().y) <= Ball.DIAMETER)
                    .findFirst()
                    .isPresent();

            if (!ballInTheWay) {
                b.getPoint().x = ballToCheckSpotAvailable.getStartPosition().x;
                b.getPoint().y = ballToCheckSpotAvailable.getStartPosition().y;
                placedOnNoCollision = true;
                break;
            }
        }
        if (!placedOnNoCollision) {

            //no spot is free, move right from each spot until there is room for the ball
            for (Ball ball : ballsCanSpotOnTable) {
                float x = ball.getStartPosition().x;
                float y = ball.getStartPosition().y;
                Optional<Ball> ballThatIsInTheWay;
                // The first position tested is 0.1 right of the spot. The search stops at WIDTH −
                // DIAMETER/2, or at the first clear position; if the edge is reached while still
                // blocked, the next candidate spot is tried.
                do {
                    x += 0.1f;
                    float finalX = x;
                    ballThatIsInTheWay = gameModel.getTable().getBalls().stream()
                            .filter(bb -> (!bb.isPocketed()) && MathUtils.getDistance(finalX, y, bb.getPoint().x
                                    , bb.getPoint().y) <= Ball.DIAMETER)
                            .findFirst();
                } while (x < SnookerTable.WIDTH - Ball.DIAMETER / 2.0f && ballThatIsInTheWay.isPresent());

                if (!ballThatIsInTheWay.isPresent()) {
                    b.getPoint().x = x;
                    b.getPoint().y = y;
                    placedOnNoCollision = true;
                    break;
                }

            }
        }
        if (!placedOnNoCollision) {
            // When nothing is free, the ball keeps the position it already had.
            BeelineLogger.log("WARN", "Ball could not be respotted anywhere on table, very unlikely, why did it happen?");
        }
    }


    /**
     * Resets shot state, nudges each red by a random offset of up to ±0.00625 per axis, and
     * chooses the breaker. In the first frame, a lesson always gives player 1 the break and
     * otherwise a coin toss decides. Later frames alternate the breaker. The breaker then becomes
     * active with ball in hand.
     */
    private void setup(GameModel gameModel) {
        gameStateShotReset(gameModel);

        gameModel.getTable().getBalls().stream().filter(b -> b.getBallType().equals(Ball.BallType.RED)).forEach(redBall -> {
            //add a small random offset to each red in the rack
            float redAdj = 0.0125f;
            // nextFloat lies in [0, 1), so the offset spans [−0.00625, +0.00625). Example: 0.5
            // gives 0.
            float xRedAdj = (gameModel.getRandom().nextFloat() * redAdj) - redAdj / 2.0f;
            float yRedAdj = (gameModel.getRandom().nextFloat() * redAdj) - redAdj / 2.0f;
            redBall.getPoint().x += xRedAdj;
            redBall.getPoint().y += yRedAdj;
        });

        if (gameModel.getBreakingGamePlayer() == null) {
            if (gameModel.getLesson() != null) {
                gameModel.setBreakingGamePlayer(gameModel.getGamePlayer1());
            } else {
                gameModel.setBreakingGamePlayer(gameModel.getRandom().nextInt(2) == 1 ? gameModel.getGamePlayer1() : gameModel.getGamePlayer2());
                Player player = gameModel.getBreakingGamePlayer().getPlayer();
                if (player instanceof ComputerPlayer) {
                    gameModel.getCommentary().add(player.getName() + " wins the toss and comes to the table to break");
                    gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
                }
            }


        } else {
            // Players are compared by reference, so alternation assumes the breaker is one of
            // these two objects.
            gameModel.setBreakingGamePlayer(gameModel.getBreakingGamePlayer() == gameModel.getGamePlayer1() ? gameModel.getGamePlayer2() : gameModel.getGamePlayer1());
            Player player = gameModel.getBreakingGamePlayer().getPlayer();
            if (player instanceof ComputerPlayer) {
                int numFramesPlayed = gameModel.getGamePlayer1().getFrames() + gameModel.getGamePlayer2().getFrames();
                gameModel.getCommentary().add(player.getName() + " comes to the table to break off in frame " + (numFramesPlayed + 1));
                gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
            }
        }

        gameModel.setActivePlayer(gameModel.getBreakingGamePlayer());
        // Run again because gameStateShotReset nominated for whoever was active before the breaker
        // was set.
        refreshAutoNominatedBall(gameModel);
        gameModel.getGameEventListeners().stream().forEach(l -> l.onActivePlayerChanged(gameModel.getActiveGamePlayer()));
        gameModel.getActiveGamePlayer().setBallInHand(true);

    }

    public void setCuePowerRefreshError(GameModel gameModel, float power) {
        // Power is clamped to the range 0 to MAX_POWER; for example −3 becomes 0.
        gameModel.getCue().setPower(Math.max(0, Math.min(Constants.MAX_POWER, power)));
        refreshGamePlayerErrorMargins(gameModel);
    }

    public void setCueAngleRefreshError(GameModel gameModel, float angle) {
        gameModel.getCue().setAngle(angle);
        refreshGamePlayerErrorMargins(gameModel);
    }

    /**
     * Recomputes margins for the current cue settings without changing the angle.
     */
    public void setCueAngleRefreshError(GameModel gameModel) {
        refreshGamePlayerErrorMargins(gameModel);
    }

    /**
     * Resets both players' margins to ±defaultError, then widens the active player's margins once
     * for each of the four cushions from the current cue settings.
     */
    private void refreshGamePlayerErrorMargins(GameModel gameModel) {
        resetGameModelErrorMargins(gameModel);
        Ball ball = gameModel.getTable().getBall(Ball.BallType.CUE);
        float left = ball.getPoint().x - Ball.DIAMETER / 2.0f;
        float right = ball.getPoint().x  - SnookerTable.WIDTH - Ball.DIAMETER / 2.0f;
        float top = ball.getPoint().y - SnookerTable.HEIGHT - Ball.DIAMETER / 2.0f;
        float bottom = ball.getPoint().y - Ball.DIAMETER / 2.0f;
        calculateHamperedCueing(gameModel, left, 90);
        calculateHamperedCueing(gameModel, right, 270);
        calculateHamperedCueing(gameModel, bottom, 0);
        calculateHamperedCueing(gameModel, top, 180);

    }

    /**
     * The error is defaultError × (1 + (power/MAX_POWER)^4 + 10·spinX^4 + 2·spinY^4); the
     * Math.pow(0,2) term adds nothing. Example: defaultError 1, full power and no spin give 2, so
     * margins of [−1, 1] widen to [−2, 2]. Error is reduced only while the option is on and
     * neither player has taken a shot in the frame.
     */
    private void calculateHamperedCueing(GameModel gameModel, float distanceFromCushion, float alignmentAngle) {
        boolean reduceError = gameModel.isReduceErrorOnBreak() && gameModel.getGamePlayer1().getShotsInFrame() == 0 && gameModel.getGamePlayer2().getShotsInFrame() == 0;
        //this will calculate the soft error based on 0 being perfection and any increase in error
        //make the shot worse from perfection

        float alignmentEffect = 15f;
        if (Math.abs(distanceFromCushion) < alignmentEffect) {
            float scalar = (float) (Math.cos(Math.toRadians(Math.abs(MathUtils.normalizeAngle0to180(alignmentAngle - gameModel.getCue().getAngle())))) * ((alignmentEffect - Math.abs(distanceFromCushion)) / alignmentEffect));
            int sign = scalar < 0 ? -1 : scalar == 0 ? 0 : 1;
        }
        //power and spin raise the error to the fourth power
        float triangleError = (float)( gameModel.getDefaultError() + ((Math.pow(0,2)) * gameModel.getDefaultError() * 1.3f)
                + ((Math.pow((gameModel.getCue().getPower() / Constants.MAX_POWER),4)) * gameModel.getDefaultError() * 1.0f)
                + ((Math.pow((gameModel.getCue().getSpinX()),4)) * gameModel.getDefaultError() * 10f)
                + ((Math.pow((gameModel.getCue().getSpinY()),4)) * gameModel.getDefaultError() * 2f));

        GamePlayer gamePlayer = gameModel.getActiveGamePlayer();
        //error margins only widen, taking the previous margins into account
        float gamePlayerMinError = gamePlayer.getMinError();
        float gamePlayerMaxError = gamePlayer.getMaxError();
        // Margins only widen. Example: previous [−1, 1] with an error of 0.5 stays [−1, 1], while
        // an error of 2 gives [−2, 2].
        float minError = Math.min(gamePlayerMinError, -triangleError);
        float maxError = Math.max(gamePlayerMaxError, triangleError);
        if (reduceError) {
            minError *= 0.25f;
            maxError *= 0.25f;
        }
        gamePlayer.setMinError(minError);
        gamePlayer.setMaxError(maxError);
    }

    private void resetGameModelErrorMargins(GameModel gameModel) {
        // Both players get symmetric margins of ±defaultError.
        gameModel.getInactiveGamePlayer().setMinError(gameModel.getDefaultError() * -1.0f);
        gameModel.getInactiveGamePlayer().setMaxError(gameModel.getDefaultError() * 1.0f);
        gameModel.getActiveGamePlayer().setMinError(gameModel.getDefaultError() * -1.0f);
        gameModel.getActiveGamePlayer().setMaxError(gameModel.getDefaultError() * 1.0f);
    }

    /**
     * Starts the next frame: every ball goes back to its start position, un-pocketed, unremoved
     * and stopped. The given player is credited the frame, both players' scores and shot counters
     * are zeroed and the commentary is cleared. setup then swaps the breaker before listeners are
     * told.
     */
    public void resetAllBallsAndAdjustScoreGameModel(GameModel gameModel, GamePlayer gamePlayer) {
        gameModel.getTable().getBalls().stream().forEach(b -> {
            b.getPoint().x = b.getStartPosition().x;
            b.getPoint().y = b.getStartPosition().y;
            b.setPocketed(false);
            b.setRemoved(false);
            b.setSpeed(0f);
        });

        //well technically the game was over at this point
        gamePlayer.setFrames(gamePlayer.getFrames() + 1);
        gameModel.getActiveGamePlayer().setScore(0);
        gameModel.getInactiveGamePlayer().setScore(0);
        gameModel.getActiveGamePlayer().setShotsInFrame(0);
        gameModel.getInactiveGamePlayer().setShotsInFrame(0);
        gameModel.getActiveGamePlayer().setShotsInFrameFinished(0);
        gameModel.getInactiveGamePlayer().setShotsInFrameFinished(0);
        gameModel.getCommentary().clear();
        // Must follow the position reset, because setup adds the red jitter to the balls' current
        // positions.
        setup(gameModel);
        gameModel.getGameEventListeners().stream().forEach(l -> l.onScoreChanged());
        gameModel.getGameEventListeners().stream().forEach(l -> l.afterShot());
    }

    /**
     * Resigning gives the frame to the inactive player through the same online or offline
     * reporting path as a normal frame end.
     */
    public void resignFrame(Game game, GameModel gameModel) {
        processWinnerOfFrameAndMatchAndSendEvent(game, gameModel, gameModel.getInactiveGamePlayer());
    }

    /**
     * Ends the visit without scoring; listeners get onActivePlayerChanged from changeTurn and a
     * second time here.
     */
    public void onShotPassed(GameModel gameModel) {
        changeTurn(gameModel);
        gameModel.getGameEventListeners().stream().forEach(l -> l.onScoreChanged());
        gameModel.getGameEventListeners().stream().forEach(l -> l.onActivePlayerChanged(gameModel.getActiveGamePlayer()));
    }

}
