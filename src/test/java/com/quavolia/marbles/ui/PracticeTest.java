/*
 * Exercises a practice game, opened from a fresh menu before each test, whose GameModel is kept in
 * model for setting up and checking. Tests drive the shot through the inputs a player uses: clicks
 * on balls and pockets, touches on the power bar and spin ball, drags, keys and buttons. They then
 * check the model's cue, scores, turn and table. Helpers set the power bar to a fraction of its
 * height, play a shot that fouls, wait for a shot to finish and count simulation ticks per frame.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameEventListener;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.GamePlayerService;

import org.beelinelibgdx.actors.BeelineNinePatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PracticeTest {

    private GameHarness harness;
    private GameModel model;

    @BeforeEach
    void startPractice() {
        harness = GameHarness.startFresh();
        harness.click("Practice");
        model = ((GameContent) harness.content()).gameModel;
    }

    @AfterEach
    void stop() {
        harness.close();
    }

    @Test
    void redLinedUpOnAPocketIsPottedAndScoresOne() {
        Ball red = model.getTable().getBall(7);
        // Ball 7 and the cue ball are moved by hand before any shot, so the pot depends only on
        // the aim and power set below.
        harness.run(() -> {
            red.getPoint().x = 120;
            red.getPoint().y = 10;
            model.getTable().getBall(Ball.BallType.CUE).getPoint().x = 100;
            model.getTable().getBall(Ball.BallType.CUE).getPoint().y = 30;
        });
        GamePlayer shooter = model.getActiveGamePlayer();
        // Clicking the red and then pocket 4 aims the cue at that pocket.
        harness.click(harness.find(BallActor.class, actor -> actor.getModel() == red).get(0));
        harness.click(harness.find(PocketActor.class, actor -> actor.getModel().getId() == 4).get(0));
        setPowerBar(0.3f);
        harness.click("Take\nShot");
        playShot();

        assertTrue(red.isRemoved());
        // A red scores 1, and the pot keeps the same player at the table.
        assertEquals(1, shooter.getScore());
        assertSame(shooter, model.getActiveGamePlayer());
    }

    @Test
    void takeShotAsksForPowerThenForANominatedBall() {
        // Clearing the nominated ball sets up the second prompt. The first Take Shot asks for
        // power before that.
        harness.run(() -> new GamePlayerService().setNominatedBall(model, model.getActiveGamePlayer(), null));
        harness.click("Take\nShot");
        assertTrue(harness.shows("Set your shot power"));
        harness.click("OK");
        setPowerBar(0.5f);
        // each change of the shot, as a drag on the table makes, refreshes the bar once: its
        // percent sits on the new fill top
        harness.run(() -> {
            model.getCue().setPower(200);
            model.getGameEventListeners().forEach(GameEventListener::onShotChanged);
        });
        harness.play(0.1f);
        PowerBar bar = harness.find(PowerBar.class, actor -> true).get(0);
        // The "40%" label must sit within 1 pixel of 40% of the bar's height. It follows the power
        // set on the model, not the 0.5 touched on the bar before.
        assertEquals(bar.getHeight() * 0.4f, harness.find(Label.class, label -> label.getText().toString().equals("40%")).get(0).getY(), 1);
        harness.click("Take\nShot");
        // With power set, the next Take Shot asks for a nominated ball.
        assertTrue(harness.shows("Nominate Ball"));
        harness.click("OK");
        // peek returns the group's last child, and clicking it nominates the red.
        harness.click(harness.find(NominateBallGroup.class, group -> true).get(0).getChildren().peek());
        assertEquals(Ball.BallType.RED, model.getActiveGamePlayer().getNominatedBall());
    }

    @Test
    void dragKeysButtonsAndSpinBallAimTheShot() {
        // The cue ball's table position is mapped to stage coordinates through the table's third
        // child, so the drag below starts from where the ball is drawn.
        Vector2 cueBall = harness.call(() -> {
            SnookerTableActor table = harness.find(SnookerTableActor.class, actor -> true).get(0);
            Ball ball = model.getTable().getBall(Ball.BallType.CUE);
            return table.getChildren().get(2).localToStageCoordinates(new Vector2(ball.getPoint().x * 15, ball.getPoint().y * 15));
        });
        // pulling back to the left of the cue ball aims to the right; the drag starts once the
        // pointer leaves the tap square, 20 pixels in
        harness.drag(cueBall.x - 100, cueBall.y, cueBall.x - 300, cueBall.y);
        // The drag must leave an angle of 90 and a power of 180, each within 1.
        assertEquals(90, model.getCue().getAngle(), 1);
        assertEquals(180, model.getCue().getPower(), 1);

        // One press of A turns the cue by 0.05, from 90 to 89.95.
        harness.key(Input.Keys.A);
        assertEquals(89.95, model.getCue().getAngle(), 0.001);
        float angle = model.getCue().getAngle();
        BeelineNinePatch right = harness.button(">");
        Vector2 centre = harness.call(() -> right.localToStageCoordinates(new Vector2(75, 75)));
        // touchDown and touchUp take screen coordinates with y pointing down, so the stage y is
        // subtracted from 1440. Holding the button for play(0.5f) must turn the cue by more than
        // 0.5.
        harness.run(() -> harness.screen().touchDown((int) centre.x, (int) (1440 - centre.y), 0, 0));
        harness.play(0.5f);
        harness.run(() -> harness.screen().touchUp((int) centre.x, (int) (1440 - centre.y), 0, 0));
        assertTrue(model.getCue().getAngle() > angle + 0.5f);

        CueBallSpinActor spin = harness.find(CueBallSpinActor.class, actor -> true).get(0);
        Vector2 top = harness.call(() -> spin.localToStageCoordinates(new Vector2(125, 240)));
        // A touch above the centre of the spin ball must give top spin only: spinX of 0 and spinY
        // above 0.4.
        harness.touch(top.x, top.y);
        assertEquals(0, model.getCue().getSpinX(), 0.01);
        assertTrue(model.getCue().getSpinY() > 0.4f);
    }

    @Test
    void foulGoesToTheOpponentWhoPlaysOnOrPassesTheShot() {
        GamePlayer shooter = model.getActiveGamePlayer();
        missEverything();
        harness.playUntil(60, () -> harness.shows("has fouled"));
        // The foul's 4 points must go to the opponent. Both scores start at 0, so their sum is 4
        // whoever received them.
        assertEquals(4, model.getInactiveGamePlayer().getScore() + model.getActiveGamePlayer().getScore());
        assertNotEquals(shooter, model.getActiveGamePlayer());

        // Pass Shot gives the turn back to the player who fouled and clears the notice.
        harness.click("Pass Shot");
        assertSame(shooter, model.getActiveGamePlayer());
        assertFalse(harness.shows("has fouled"));

        missEverything();
        harness.playUntil(60, () -> harness.shows("has fouled"));
        GamePlayer fouled = model.getActiveGamePlayer();
        // Play Shot keeps the turn with the fouled player, who is the one now active.
        harness.click("Play Shot");
        assertSame(fouled, model.getActiveGamePlayer());
        assertFalse(harness.shows("has fouled"));
    }

    @Test
    void undoRestoresTheTableBeforeTheLastShot() {
        Ball cueBall = model.getTable().getBall(Ball.BallType.CUE);
        float startX = cueBall.getPoint().x;
        GamePlayer shooter = model.getActiveGamePlayer();
        missEverything();
        harness.playUntil(60, () -> harness.shows("has fouled"));
        harness.click("Play Shot");

        // Undo must put back the cue ball, the scores and the turn as they were before the foul,
        // even after Play Shot.
        harness.click("Undo");
        assertEquals(startX, cueBall.getPoint().x, 0.001);
        assertEquals(0, model.getGamePlayer1().getScore() + model.getGamePlayer2().getScore());
        assertSame(shooter, model.getActiveGamePlayer());
    }

    @Test
    void fastForwardPlaysTheShotEightTimesFaster() {
        harness.run(() -> {
            model.getCue().setAngle(180);
            model.getCue().setPower(300);
        });
        harness.click("Take\nShot");
        // Normal speed gives 4 ticks per 1/60 frame. After a touch on Fast Fwd it gives 32, eight
        // times as many.
        assertEquals(4, ticksInOneFrame(() -> {
        }));
        Vector2 button = harness.call(() -> harness.button("Fast Fwd").localToStageCoordinates(new Vector2(125, 60)));
        assertEquals(32, ticksInOneFrame(() -> {
            harness.screen().touchDown((int) button.x, (int) (1440 - button.y), 0, 0);
            harness.screen().touchUp((int) button.x, (int) (1440 - button.y), 0, 0);
        }));
    }

    /**
     * Runs before, advances the screen by one 1/60 frame, and returns how far the model's tick
     * count moved, all inside one harness call.
     */
    private int ticksInOneFrame(Runnable before) {
        return harness.call(() -> {
            before.run();
            int ticks = model.getTicks();
            harness.screen().act(1 / 60f);
            return model.getTicks() - ticks;
        });
    }

    @Test
    void resignedFrameGoesToTheOpponentAndTheNextFrameIsRacked() {
        GamePlayer resigning = model.getActiveGamePlayer();
        GamePlayer opponent = model.getInactiveGamePlayer();
        harness.click("Resign\nFrame");
        // No closes the prompt without resigning.
        harness.click("No");
        assertFalse(harness.shows("resign this frame"));

        harness.click("Resign\nFrame");
        harness.click("Yes");
        assertTrue(harness.shows(opponent.getPlayer().getName() + " wins frame"));
        // OK starts the next frame. The opponent now has one frame, the scores are back to 0, and
        // the table is racked with no ball pocketed or removed.
        harness.click("OK");
        assertEquals(1, opponent.getFrames());
        assertEquals(0, resigning.getFrames());
        assertEquals(0, opponent.getScore());
        assertTrue(model.getTable().getBalls().stream().noneMatch(ball -> ball.isPocketed() || ball.isRemoved()));
    }

    @Test
    void optionsAndBackAskInsideTheGame() {
        harness.click("Options");
        assertTrue(harness.shows("Sound On"));
        harness.click("OK");
        // Escape inside a game asks before quitting. Resume keeps the game, and Quit returns to
        // the menu.
        harness.key(Input.Keys.ESCAPE);
        assertTrue(harness.shows("Are you sure you want to quit?"));
        harness.click("Resume");
        assertInstanceOf(GameContent.class, harness.content());
        harness.key(Input.Keys.ESCAPE);
        harness.click("Quit");
        assertInstanceOf(MenuContent.class, harness.content());
    }

    /**
     * Touches the bar at the given fraction of its height, measured from its local origin. For
     * example, 0.3 on a bar 400 high touches 120 up.
     */
    private void setPowerBar(float fraction) {
        PowerBar bar = harness.find(PowerBar.class, actor -> true).get(0);
        Vector2 point = harness.call(() -> bar.localToStageCoordinates(new Vector2(85, bar.getHeight() * fraction)));
        harness.touch(point.x, point.y);
    }

    /**
     * Shoots at angle 180 with a fifth of the bar. The tests that call this rely on the shot
     * hitting nothing, which is a foul.
     */
    private void missEverything() {
        harness.run(() -> {
            model.getCue().setAngle(180);
        });
        setPowerBar(0.2f);
        harness.click("Take\nShot");
    }

    /**
     * The first play(1) lets the shot get under way, because the balls are at rest before it moves
     * and playUntil would return at once. The last play(1) runs on after the balls stop, before
     * score and turn are read.
     */
    private void playShot() {
        harness.play(1);
        harness.playUntil(120, () -> new GameModelService().isBallsAtRest(model));
        harness.play(1);
    }
}
