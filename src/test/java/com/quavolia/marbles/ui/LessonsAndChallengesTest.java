/*
 * Drives the lesson and challenge screens end to end through a GameHarness that clicks labels and
 * actors, steps the game and reads what is on screen. Each test starts from a fresh harness on the
 * menu, opens a card by index with openCard, and then plays or inspects the GameModel behind the
 * GameContent that the card opens. Progress is checked in two places: the completed counter on the
 * list screens, and what survives after the harness is closed and a new one is built. printed
 * captures what a click writes to standard output, and MenuTest reuses it.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.badlogic.gdx.math.Vector2;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LessonsAndChallengesTest {

    private GameHarness harness;

    @BeforeEach
    void start() {
        harness = GameHarness.startFresh();
    }

    @AfterEach
    void stop() {
        // CLICK_TO_POT is a static flag that one test turns on. Resetting it here keeps it from
        // carrying into later tests, which need real shots.
        Constants.CLICK_TO_POT = false;
        harness.close();
    }

    @Test
    void passedLessonIsRememberedAndShownInAchievements() {
        harness.click("Lessons");
        assertTrue(harness.shows("Lessons 0/9 completed"));
        assertEquals(9, harness.find(LessonCard.class, card -> true).size());
        GameModel model = openCard(0);
        // the game adds a random aim error to each shot, which now and then misses: play again,
        // as a player would
        for (int attempt = 1; ; attempt++) {
            assertTrue(harness.shows("Click the blue, then click the middle pocket"));
            harness.click("OK");
            harness.click(harness.find(BallActor.class, actor -> actor.getModel().getBallType() == Ball.BallType.BLUE).get(0));
            harness.click(harness.find(PocketActor.class, actor -> actor.getModel().getId() == 2).get(0));
            PowerBar bar = harness.find(PowerBar.class, actor -> true).get(0);
            // The point at 30% of the bar's height is mapped into stage coordinates, because touch
            // takes stage points.
            Vector2 power = harness.call(() -> bar.localToStageCoordinates(new Vector2(85, bar.getHeight() * 0.3f)));
            harness.touch(power.x, power.y);
            harness.click("Take\nShot");
            // The wait ends on either message, so a miss ends it as well as a pass.
            harness.playUntil(120, () -> harness.shows("Congratulations you passed the lesson!") || harness.shows("Sorry you did not met your objective"));
            // The loop stops after a pass, or after the fifth try whatever its outcome. The
            // assertion below then fails only if all five tries missed.
            if (harness.shows("Congratulations you passed the lesson!") || attempt == 5) {
                break;
            }
            harness.click("Play Again");
            // Play Again builds a new GameModel, so model is read again. The score check below
            // must read the model of the last attempt.
            model = ((GameContent) harness.content()).gameModel;
        }
        assertTrue(harness.shows("Congratulations you passed the lesson!"));
        // Potting the blue scores 5.
        assertEquals(5, model.getGamePlayer1().getScore());
        harness.click("Back");
        assertTrue(harness.shows("Lessons 1/9 completed"));
        harness.close();

        // A new GameHarness is built here, not startFresh, so this half of the test sees the pass
        // only if it was saved.
        harness = new GameHarness();
        harness.play(1);
        harness.click("Lessons");
        assertTrue(harness.shows("Lessons 1/9 completed"));
        harness.click("Back");
        // Achievements reports through standard output, so the click runs inside printed. The
        // passed lesson must appear there as [L1].
        assertTrue(printed(() -> harness.click("Achievements")).contains("[L1]"));
    }

    @Test
    void missedLessonFailsAndCanBePlayedAgain() {
        harness.click("Lessons");
        GameModel model = openCard(0);
        harness.click("OK");
        harness.run(() -> {
            // The cue is set directly on the model instead of through the bar. This angle and
            // power leave the objective unmet.
            model.getCue().setAngle(-90);
            model.getCue().setPower(100);
        });
        harness.click("Take\nShot");
        harness.playUntil(120, () -> harness.shows("Sorry you did not met your objective"));
        harness.click("Play Again");
        assertTrue(harness.shows("Click the blue, then click the middle pocket"));
        // Play Again must start over with a new model, not reuse the old one.
        assertNotSame(model, ((GameContent) harness.content()).gameModel);
        // onBack leaves the lesson through the screen's own back handler.
        harness.run(() -> harness.screen().onBack());
    }

    @Test
    void challengeStartsFromItsPresetPlayersFramesAndScores() {
        harness.click("Challenges");
        assertTrue(harness.shows("Challenges 0/9 completed"));
        // Index 3 is the fourth card, matching the heading checked below.
        GameModel model = openCard(3);
        assertEquals("J. Hoggins", model.getGamePlayer1().getPlayer().getName());
        assertEquals("R. O'Rullivan", model.getGamePlayer2().getPlayer().getName());
        assertEquals(10, model.getRaceTo());
        // Nine frames each in a race to 10 make this the deciding frame: 9 + 9 + 1 = 19, shown as
        // (19).
        assertEquals(9, model.getGamePlayer1().getFrames());
        assertEquals(9, model.getGamePlayer2().getFrames());
        assertEquals(0, model.getGamePlayer1().getScore());
        assertEquals(60, model.getGamePlayer2().getScore());
        assertTrue(harness.shows("(19)"));
        assertTrue(harness.shows("Challenge 4. J. Hoggins 2006 Masters deciding frame break"));
    }

    @Test
    void clearedChallengeIsRemembered() {
        harness.click("Challenges");
        GameModel model = openCard(0);
        harness.click("OK");
        // the game's own debug tap: a tapped ball is potted in one shot
        Constants.CLICK_TO_POT = true;
        // Tapping yellow to black in order scores 2 + 3 + 4 + 5 + 6 + 7 = 27, the score expected
        // below.
        for (Ball.BallType colour : new Ball.BallType[]{Ball.BallType.YELLOW, Ball.BallType.GREEN, Ball.BallType.BROWN, Ball.BallType.BLUE, Ball.BallType.PINK, Ball.BallType.BLACK}) {
            harness.click(harness.find(BallActor.class, actor -> actor.getModel().getBallType() == colour).get(0));
        }
        assertEquals(27, model.getGamePlayer1().getScore());
        // A cleared challenge reports success with the same message as a lesson.
        assertTrue(harness.shows("Congratulations you passed the lesson!"));
        harness.click("Back");
        assertTrue(harness.shows("Challenges 1/9 completed"));
    }

    private GameModel openCard(int index) {
        // The card's first child is the actor that takes the click that opens it.
        harness.click(harness.find(LessonCard.class, card -> true).get(index).getChildren().first());
        assertInstanceOf(GameContent.class, harness.content());
        return ((GameContent) harness.content()).gameModel;
    }

    /**
     * Redirects System.out to a buffer while action runs, then returns what was written. The
     * finally restores the original stream even if the action throws, so a failing click never
     * leaves later output captured. The PrintStream flushes on each println, and toString decodes
     * the bytes with the platform's default charset.
     */
    static String printed(Runnable action) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
