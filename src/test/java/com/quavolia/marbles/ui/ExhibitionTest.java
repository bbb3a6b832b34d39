/*
 * Drives exhibition mode through the real UI with GameHarness. It covers the menu, the player
 * pickers, the computer opponent's turns shown through the commentary box, fast forward, loading a
 * saved game and the end-of-match popup. Each test starts from a game with no preferences or saves
 * and closes the headless application afterwards. Waits are measured in game time, so playUntil
 * fails a test only when its condition is not met within that many seconds of simulated frames.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.ComputerPlayer;
import com.quavolia.marbles.core.GameEventListener;
import com.quavolia.marbles.core.GameModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.InOrder;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.floatThat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;

class ExhibitionTest {

    private GameHarness harness;

    @BeforeEach
    void start() {
        harness = GameHarness.startFresh();
    }

    @AfterEach
    void stop() {
        harness.close();
    }

    @Test
    void computerPlayerTakesItsTurnThroughTheCommentaryBox() {
        GameModel model = startAgainstTheComputer();
        // Records every ball's position as text, to show later that the computer's shot moved
        // something.
        List<String> table = positions(model);
        harness.click("Next");
        // Stops once the balls have moved and an enabled Next is showing again, or once a human is
        // at the table, whichever comes first.
        harness.playUntil(120, () -> !positions(model).equals(table) && !harness.find(GameButton.class, button -> button.getText().toString().equals("Next") && !button.isDisabled()).isEmpty()
                || !(model.getActiveGamePlayer().getPlayer() instanceof ComputerPlayer));
        assertNotEquals(table, positions(model));
        assertTrue(model.getCommentary().size() > 1);
    }

    @Test
    void computerAssessingTheTableReportsItsProgress() {
        GameModel model = startAgainstTheComputer();
        GameEventListener listener = mock(GameEventListener.class);
        harness.run(() -> {
            model.getGamePlayer1().setShotsInFrame(1);
            // Both changes run on the render thread, the same thread the game raises its events
            // on.
            model.getGameEventListeners().add(listener);
        });
        harness.click("Next");
        harness.playUntil(120, () -> model.getCommentary().size() > 2);
        assertTrue(model.getCommentary().contains("J. Krump is assessing the table..."));
        InOrder inOrder = inOrder(listener);
        // Started must come first, then at least one progress report with a value in (0, 1], then
        // ended.
        inOrder.verify(listener).onBackgroundProcessStarted();
        inOrder.verify(listener, atLeastOnce()).onBackgroundProcessProgress(floatThat(done -> done > 0 && done <= 1));
        inOrder.verify(listener).onBackgroundProcessEnded();
    }

    @Test
    void fastForwardPlaysTheComputersTurnsUntilTheHumansTurn() {
        GameModel model = startAgainstTheComputer();
        harness.click("Fast Forward");
        // Succeeds when a human is at the table with the commentary box gone, or when the match
        // ends first.
        harness.playUntil(600, () -> !(model.getActiveGamePlayer().getPlayer() instanceof ComputerPlayer) && !harness.shows("Commentary")
                || model.isMatchOver());
    }

    @Test
    void samePlayerPickedTwiceIsRefused() {
        harness.click("Exhibition");
        PlayerPicker player1 = harness.find(PlayerPicker.class, picker -> true).get(0);
        // Clicks only the Next button that belongs to the first picker, not any other Next on the
        // screen.
        harness.click(harness.find(GameButton.class, button -> button.getText().toString().equals("Next") && button.getParent() == player1).get(0));
        harness.click("Start");
        assertTrue(harness.shows("Players must be different"));
        // The config screen stays in place, so the match never starts.
        assertInstanceOf(GameModelConfigContent.class, harness.content());
    }

    @Test
    void unreadableSavedExhibitionStartsANewOne() throws Exception {
        // startFresh has just emptied this folder. Writing three arbitrary bytes makes the
        // exhibition save unreadable.
        File save = new File(System.getProperty("user.home"), ".beelinelibgdx/exhibition.sav");
        save.getParentFile().mkdirs();
        Files.write(save.toPath(), new byte[]{1, 2, 3});
        harness.click("Exhibition");
        // Loading fails, and the config screen is shown with an error instead.
        assertInstanceOf(GameModelConfigContent.class, harness.content());
        assertTrue(harness.shows("Cannot load Exhibition"));
    }

    @Test
    void wonMatchShowsItsPopupAndGoesBack() {
        harness.click("Exhibition");
        harness.click("Start");
        GameModel model = ((GameContent) harness.content()).gameModel;
        // With Player 2 active, resignFrame resigns on Player 2's behalf, leaving Player 1 the
        // winner.
        harness.run(() -> model.setActivePlayer(model.getGamePlayer2()));
        harness.run(() -> new com.quavolia.marbles.core.GameModelService().resignFrame(harness.game, model));
        // One second of frames lets the resignation be processed and the popup appear.
        harness.play(1);
        assertTrue(harness.shows("Player 1 wins match!"));
        harness.click("OK");
        assertInstanceOf(GameModelConfigContent.class, harness.content());
    }

    /**
     * Starts the default exhibition, Player 1 against J. Krump, and misses if Player 1 breaks, so
     * that the computer is at the table with its commentary.
     */
    private GameModel startAgainstTheComputer() {
        harness.click("Exhibition");
        harness.click("Start");
        GameModel model = ((GameContent) harness.content()).gameModel;
        // When a human breaks, the cue is set to angle 180 with power 100 and the shot is played.
        // The test then waits until the computer is at the table.
        if (!(model.getActiveGamePlayer().getPlayer() instanceof ComputerPlayer)) {
            harness.run(() -> {
                model.getCue().setAngle(180);
                model.getCue().setPower(100);
            });
            harness.click("Take\nShot");
            harness.playUntil(120, () -> model.getActiveGamePlayer().getPlayer() instanceof ComputerPlayer);
        }
        // The commentary box can appear a few frames after the turn changes.
        harness.playUntil(5, () -> harness.shows("Commentary"));
        assertFalse(harness.button("Next").isDisabled());
        return model;
    }

    private List<String> positions(GameModel model) {
        // Reads the positions on the render thread, so they are never taken in the middle of a
        // frame.
        return harness.call(() -> model.getTable().getBalls().stream().map(Ball::getPoint).map(point -> point.x + "," + point.y).collect(Collectors.toList()));
    }
}
