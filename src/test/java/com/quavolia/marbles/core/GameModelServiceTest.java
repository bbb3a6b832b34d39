/*
 * Tests snooker scoring, fouls, respotting, nomination, the end of a frame and match, undo, shot
 * lining-up and lesson and challenge objectives. They call GameModelService, GamePlayerService and
 * ShotService directly, without any screen. Each test starts from a 15-red rack built with a fixed
 * Random(3), so the same player breaks on every run, or from another SnookerTablePositionHelper
 * layout. Shots are faked by shot(): it sets the nomination and the first ball touched and marks
 * balls as pocketed, then lets processEndOfShot judge the result. Scores and turns carry over
 * between shots within a test.
 */
package com.quavolia.marbles.core;

import com.quavolia.marbles.ui.ChallengesHelper;
import com.quavolia.marbles.ui.LessonsHelper;
import com.quavolia.marbles.ui.Objective;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

class GameModelServiceTest {

    private final GameModelService service = new GameModelService();
    private final GamePlayerService players = new GamePlayerService();
    /**
     * Rebuilt before each test, so no ball or score change leaks into the next test. Tests that
     * need another layout replace it through create().
     */
    private GameModel model;
    private GamePlayer breaker;
    private GamePlayer opponent;

    @BeforeEach
    void rack() {
        model = create(SnookerTablePositionHelper.standard15balls());
        // Captured after create() has chosen who breaks, so breaker is whichever player Random(3)
        // picks, not necessarily Player 1.
        breaker = model.getActiveGamePlayer();
        opponent = model.getInactiveGamePlayer();
    }

    private GameModel create(SnookerTablePositionHelper.SnookerTableSetup setup) {
        // Both sides are plain Player objects, never ComputerPlayer, so no computer turn starts
        // during these tests.
        return service.create(setup, 2, new GamePlayer(new Player("-1", "Player 1", Nation.ENGLAND)),
                new GamePlayer(new Player("-2", "Player 2", Nation.ENGLAND)), new Random(3));
    }

    private Ball ball(Ball.BallType type) {
        return model.getTable().getBall(type);
    }

    /**
     * Ends a shot that first touched the given ball and potted the others, as the UI nominates it.
     */
    private void shot(Ball.BallType nominated, Ball firstTouched, Ball... potted) {
        // The nomination goes through GamePlayerService, which does not accept a ball that is not
        // on, so an illegal nomination is not recorded before the shot is judged.
        players.setNominatedBall(model, model.getActiveGamePlayer(), nominated);
        model.getActiveGamePlayer().setFirstBallTouched(firstTouched);
        // This only marks balls as pocketed. processEndOfShot decides whether each one is removed,
        // scored or put back on its spot.
        for (Ball ball : potted) {
            ball.setPocketed(true);
        }
        // Passes no Game, so the shot is judged without any screen.
        service.processEndOfShot(null, model);
    }

    @Test
    void pottedRedScoresOneAndKeepsTheTurn() {
        Ball red = ball(Ball.BallType.RED);
        // The red is both touched first and potted, so it is a legal pot worth 1, and the red is
        // removed rather than respotted.
        shot(Ball.BallType.RED, red, red);

        assertEquals(1, breaker.getScore());
        assertEquals(0, opponent.getScore());
        assertSame(breaker, model.getActiveGamePlayer());
        assertTrue(red.isRemoved());
    }

    @Test
    void shotTouchingNothingIsAFoulOfFourAndPassesTheTurn() {
        // Nothing is touched and nothing potted, so the foul carries the minimum value of 4, which
        // goes to the opponent.
        service.processEndOfShot(null, model);

        assertEquals(0, breaker.getScore());
        assertEquals(4, opponent.getScore());
        assertSame(opponent, model.getActiveGamePlayer());
    }

    @Test
    void foulsGiveTheOpponentTheHighestValueInvolvedAndAtLeastFour() {
        // Red is nominated but the black is hit first, so the foul costs 7, the black's value,
        // rather than 4.
        shot(Ball.BallType.RED, ball(Ball.BallType.BLACK));
        assertEquals(7, opponent.getScore());

        // a colour potted while reds are on: the colour goes back on its spot
        Ball pink = ball(Ball.BallType.PINK);
        // The first foul passed the turn, so this foul is the opponent's. Its 6 for the pink
        // therefore go to breaker.
        shot(Ball.BallType.RED, ball(Ball.BallType.RED), pink);
        assertEquals(6, breaker.getScore());
        assertFalse(pink.isPocketed());
        assertEquals(SnookerTable.PINK_POINT.x, pink.getPoint().x, 0.001);

        // two colours potted after a red
        Ball red = ball(Ball.BallType.RED);
        // That foul gave the table back to breaker, whose potted red takes the score from 6 to 7.
        shot(Ball.BallType.RED, red, red);
        // Potting two colours is a foul valued at the higher of the two, blue's 5, so the opponent
        // goes from 7 to 12 and takes the table.
        shot(Ball.BallType.BLUE, ball(Ball.BallType.BLUE), ball(Ball.BallType.BLUE), ball(Ball.BallType.BROWN));
        assertEquals(7, breaker.getScore());
        assertEquals(12, opponent.getScore());
        assertSame(opponent, model.getActiveGamePlayer());
    }

    @Test
    void redThenColourScoresAndTheColourIsRespottedWhileRedsRemain() {
        Ball red = ball(Ball.BallType.RED);
        // After a red every colour is on, listed from highest value to lowest.
        shot(Ball.BallType.RED, red, red);
        assertEquals(List.of(Ball.BallType.BLACK, Ball.BallType.PINK, Ball.BallType.BLUE, Ball.BallType.BROWN, Ball.BallType.GREEN, Ball.BallType.YELLOW),
                players.getValidBallTypes(model, breaker));

        Ball black = ball(Ball.BallType.BLACK);
        // Whatever ball sits at index 8 is moved onto the black's spot, so the black cannot go
        // back there.
        Ball blocker = model.getTable().getBall(8);
        blocker.getPoint().x = SnookerTable.BLACK_POINT.x;
        blocker.getPoint().y = SnookerTable.BLACK_POINT.y;
        // Moves the pink off its own spot, leaving that spot free for the black.
        ball(Ball.BallType.PINK).getPoint().y = 10;
        shot(Ball.BallType.BLACK, black, black);

        // The red's 1 plus the black's 7 leaves breaker on 8.
        assertEquals(8, breaker.getScore());
        assertSame(breaker, model.getActiveGamePlayer());
        assertFalse(black.isPocketed() || black.isRemoved());
        // its own spot is taken, so it goes on the highest free one
        assertEquals(SnookerTable.PINK_POINT.x, black.getPoint().x, 0.001);
        // After a colour is potted, reds are on again.
        assertEquals(List.of(Ball.BallType.RED), players.getValidBallTypes(model, breaker));
    }

    @Test
    void nominationMustBeABallThatIsOn() {
        // Random(3) gives Player 2 the break, after setup had nominated for Player 1.
        assertSame(model.getGamePlayer2(), breaker);
        assertEquals(Ball.BallType.RED, breaker.getNominatedBall());
        // Clearing the nomination with null is accepted, so the refused black below is checked
        // starting from no nomination.
        players.setNominatedBall(model, breaker, null);
        players.setNominatedBall(model, breaker, Ball.BallType.BLACK);
        assertNull(breaker.getNominatedBall());
        players.setNominatedBall(model, breaker, Ball.BallType.RED);
        assertEquals(Ball.BallType.RED, breaker.getNominatedBall());
    }

    @Test
    void coloursAreOnInOrderOnceTheRedsAreGone() {
        // In this layout only colours remain, so a single colour is on at a time, and create()
        // nominates it.
        model = create(SnookerTablePositionHelper.coloursToPot());
        GamePlayer player = model.getActiveGamePlayer();
        assertEquals(List.of(Ball.BallType.YELLOW), players.getValidBallTypes(model, player));
        assertEquals(Ball.BallType.YELLOW, player.getNominatedBall());

        Ball green = ball(Ball.BallType.GREEN);
        // Hitting green first while yellow is on is a foul. Green is worth 3, so the minimum of 4
        // applies. The pair's total is checked because the foul points go to the other player.
        shot(Ball.BallType.YELLOW, green);
        assertEquals(4, model.getActiveGamePlayer().getScore() + model.getInactiveGamePlayer().getScore());
        assertSame(player, model.getInactiveGamePlayer());
    }

    @Test
    void lastBlackEndsTheFrameOrTheMatch() {
        model = create(SnookerTablePositionHelper.coloursToPot());
        GameEventListener listener = mock(GameEventListener.class);
        model.getGameEventListeners().add(listener);
        GamePlayer player = model.getActiveGamePlayer();
        // Pots the colours in order, each one touched first, so every shot is legal and the same
        // player stays at the table.
        for (Ball.BallType colour : new Ball.BallType[]{Ball.BallType.YELLOW, Ball.BallType.GREEN, Ball.BallType.BROWN, Ball.BallType.BLUE, Ball.BallType.PINK}) {
            shot(colour, ball(colour), ball(colour));
        }
        verify(listener, never()).frameOver(player);
        shot(Ball.BallType.BLACK, ball(Ball.BallType.BLACK), ball(Ball.BallType.BLACK));
        verify(listener).frameOver(player);

        // With player credited with one frame, processWinnerOfFrameAndMatch reports a match win
        // for that player.
        player.setFrames(1);
        service.processWinnerOfFrameAndMatch(model, player);
        verify(listener).matchOver(player);
    }

    @Test
    void blackIsRespottedWhenTheScoresAreLevel() {
        model = create(SnookerTablePositionHelper.coloursToPot());
        for (Ball.BallType colour : new Ball.BallType[]{Ball.BallType.YELLOW, Ball.BallType.GREEN, Ball.BallType.BROWN, Ball.BallType.BLUE, Ball.BallType.PINK}) {
            // Removes every colour but the black, as if they had already been potted.
            ball(colour).setRemoved(true);
        }
        // The player at the table has 0, so the black's 7 will level the scores at 7 each.
        model.getInactiveGamePlayer().setScore(7);
        Ball black = ball(Ball.BallType.BLACK);
        // With the scores level the frame cannot end, so the black goes back on its own spot
        // instead of being removed.
        shot(Ball.BallType.BLACK, black, black);

        assertFalse(black.isRemoved() || black.isPocketed());
        assertEquals(SnookerTable.BLACK_POINT.x, black.getPoint().x, 0.001);
    }

    @Test
    void undoStepsBackOneShotAndKeepsFiveShots() {
        ShotService shots = new ShotService();
        // Each of the six shots is stepped tick by tick until every ball is at rest, so
        // processEndOfShot runs and a history entry is kept for it.
        model.getCue().setPower(100);
        for (int i = 0; i < 6; i++) {
            shots.applyCueToBall(model, false, 0);
            while (!service.isBallsAtRest(model)) {
                service.eachTick(null, model, true);
            }
        }
        // Six shots were taken but only five states remain, the newest five.
        assertEquals(5, model.getGameModelHistory().size());
        GamePlayer toPlay = model.getActiveGamePlayer();
        Ball cueBall = ball(Ball.BallType.CUE);
        // Index 4 is the newest saved state: the table as it stood before the last shot.
        float beforeLast = model.getGameModelHistory().get(4).getTable().getBall(Ball.BallType.CUE).getPoint().x;

        // Undo restores that state, moves the cue onto the cue ball and drops the entry, so the
        // history falls from 5 to 4.
        service.undoShot(model);
        assertEquals(beforeLast, cueBall.getPoint().x, 0.001);
        assertEquals(cueBall.getPoint().x, model.getCue().getPoint().x, 0.001);
        assertEquals(cueBall.getPoint().y, model.getCue().getPoint().y, 0.001);
        assertEquals(4, model.getGameModelHistory().size());
        // Undo makes active whichever player was not due to play.
        assertSame(toPlay == breaker ? opponent : breaker, model.getActiveGamePlayer());
    }

    @Test
    void lineUpShotAimsSoTheBallTravelsToThePocket() {
        Ball red = model.getTable().getBall(7);
        // Places red 7 at (120, 10) and the cue ball at (100, 30), so the red lies 20 along x and
        // 20 back along y from the cue ball.
        red.getPoint().x = 120;
        red.getPoint().y = 10;
        Ball cueBall = ball(Ball.BallType.CUE);
        cueBall.getPoint().x = 100;
        cueBall.getPoint().y = 30;
        Pocket pocket = model.getTable().getPockets().get(4);

        // Only a non-null result is checked here. The aim lineUpShot leaves on model's cue is what
        // the copy below carries into the simulation.
        assertTrue(new ShotService().lineUpShot(null, model, red, pocket) != null);
        // Deep-copies the model through Java serialization so the simulation cannot move model's
        // balls. resetTransientFields then rebuilds what serialization leaves out.
        GameModel copy = (GameModel) org.apache.commons.lang.SerializationUtils.clone(model);
        copy.resetTransientFields();
        copy.getCue().setPower(150);
        new ShotService().simulateShot(null, copy, null, false, false, false);
        // Power 150 is set on the copy only, and the red at index 7 must end in a pocket.
        assertTrue(copy.getTable().getBall(7).isPocketed());
    }

    @Test
    void lessonAndChallengeObjectives() {
        // The lesson and the challenge are picked by list index, so reordering either list changes
        // what these checks test.
        Objective topspin = LessonsHelper.getAllLessons().get(1).getObjective();
        model = create(SnookerTablePositionHelper.straightBlue());
        // The blue alone in pocket 2 does not pass. The cue ball must also have gone into that
        // same pocket.
        ball(Ball.BallType.BLUE).setLastPocket(model.getTable().getPockets().get(2));
        assertFalse(topspin.testPassedPredicate(model));
        ball(Ball.BallType.CUE).setLastPocket(model.getTable().getPockets().get(2));
        assertTrue(topspin.testPassedPredicate(model));
        assertFalse(topspin.testFailedPredicate(model));
        // Passing the turn to the other player makes the objective fail.
        model.switchActivePlayer();
        assertTrue(topspin.testFailedPredicate(model));

        Objective maximum = ChallengesHelper.getAllChallenges().get(7).getObjective();
        model = create(SnookerTablePositionHelper.coloursToPot());
        // Clears every ball but the cue ball, so nothing is left to pot.
        model.getTable().getBalls().stream().filter(ball -> ball.getBallType() != Ball.BallType.CUE).forEach(ball -> ball.setRemoved(true));
        model.setActivePlayer(model.getGamePlayer1());
        model.getGamePlayer1().setScore(140);
        // 140 does not pass and 147 does, so the objective's threshold lies above 140 and at or
        // below 147.
        assertFalse(maximum.testPassedPredicate(model));
        model.getGamePlayer1().setScore(147);
        assertTrue(maximum.testPassedPredicate(model));
    }
}
