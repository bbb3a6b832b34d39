/*
 * Checks the main menu and the screens reached directly from it, with each test starting from a
 * fresh GameHarness. Besides what is shown, it checks several things: settings and stats that must
 * outlive a restart, pages opened through the mocked net service in harness.net, and how the menu
 * reacts when the multiplayer server cannot be reached. Text that the game writes to standard
 * output is read with LessonsAndChallengesTest.printed.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.PlayerHelper;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.net.ServerSocket;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.verify;

class MenuTest {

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
    void startShowsTheMenu() {
        assertInstanceOf(MenuContent.class, harness.content());
        assertTrue(harness.shows("v1.0.0"));
        assertTrue(harness.shows("The best way to improve your real life positional and tactical game!"));
        assertTrue(harness.shows("Join the discussion"));
        for (String button : new String[]{"Exhibition", "Multiplayer", "Career", "Lessons", "Challenges", "Practice", "Leaderboards", "Achievements", "Options"}) {
            harness.button(button);
        }
    }

    @Test
    void optionsToggleSoundAndMusicAndKeepThemAfterARestart() {
        harness.click("Options");
        // Each toggle's label names the current state. Clicking "Sound On" turns sound off, and
        // the label becomes "Sound Off".
        harness.click("Sound On");
        harness.click("Music On");
        assertTrue(harness.shows("Sound Off"));
        assertTrue(harness.shows("Music Off"));
        harness.close();

        // A new harness, not startFresh, keeps the saved preferences. Opening Options from inside
        // a practice game must then show the same saved state.
        harness = new GameHarness();
        harness.play(1);
        harness.click("Practice");
        harness.click("Options");
        assertTrue(harness.shows("Sound Off"));
        assertTrue(harness.shows("Music Off"));
        harness.click("Sound Off");
        assertTrue(harness.shows("Sound On"));
    }

    @Test
    void careerExplainsThatItDoesNotExistYet() {
        harness.click("Career");
        assertTrue(harness.shows("Feature does not yet exist"));
    }

    @Test
    void leaderboardsShowTheBreakHandedToAComputerPlayer() {
        // Random(1) makes the model's random choices repeat from run to run.
        GameModel model = new GameModelService().create(SnookerTablePositionHelper.standard15balls(), 1,
                new GamePlayer(PlayerHelper.PLAYER1), new GamePlayer(PlayerHelper.KRUMP), new Random(1));
        harness.run(() -> {
            harness.game.setGameContent(model);
            model.setActivePlayer(model.getGamePlayer1());
            // A break of red then black, 1 + 7 = 8, is added straight to player 1's current break.
            model.getGamePlayer1().getCurrentBreak().add(model.getTable().getBall(Ball.BallType.RED));
            model.getGamePlayer1().getCurrentBreak().add(model.getTable().getBall(Ball.BallType.BLACK));
            // Changing the turn ends that break. The leaderboard check below expects the ended
            // break to count as the highest break.
            new GameModelService().changeTurn(model);
        });
        harness.play(1);
        // goBackOneContent leaves the game for the menu, where the Leaderboards button is clicked.
        harness.run(() -> harness.screen().goBackOneContent());
        harness.play(1);

        assertTrue(LessonsAndChallengesTest.printed(() -> harness.click("Leaderboards")).contains("highestbreak=8"));
    }

    @Test
    void linkAreasOpenTheirPages() {
        // Each touch, in stage coordinates, must open exactly the page verified right after it.
        harness.touch(300, 100);
        verify(harness.net).openURI("https://www.facebook.com/ExamplePage-100000000000000");
        harness.touch(2200, 100);
        verify(harness.net).openURI("https://chat.example/invite");
    }

    @Test
    void multiplayerWithNoServerIsUnavailable() throws Exception {
        // Binding port 0 gets a free port, and closing the socket at once leaves nothing listening
        // there. The API URL therefore points at a server that cannot be reached.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("marbles.api.url", "http://localhost:" + closed.getLocalPort() + "/");
        }
        harness.click("Multiplayer");
        harness.playUntil(10, () -> harness.shows("Multiplayer currently unavailable"));
        // Besides the message, the client must not have moved into the lobby.
        assertFalse(harness.content() instanceof MultiLobbyContent);
        // Clearing the property lets later tests use the default server address.
        System.clearProperty("marbles.api.url");
    }
}
