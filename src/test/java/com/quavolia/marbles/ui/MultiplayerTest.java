/*
 * Runs the multiplayer client against a game server started in the same JVM. The client finds the
 * server through the marbles.api.url system property and logs in as the user named in
 * marbles.user. Each test clears preferences and saves, starts the server on a free port and
 * builds its own harness, which may hold two clients reached through on(index). The two-client
 * test plays a shot, a pass and a resignation, then checks that both models agree and that the
 * server logged the events. The other tests cover login and logout, an event the server refuses,
 * and a server reporting another API code.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.GameServerStandIn;
import com.quavolia.marbles.api.Event;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.api.Utils;
import com.quavolia.marbles.core.GameEventListener;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.MultiPlayer;
import com.quavolia.marbles.core.PlayerHelper;
import com.quavolia.marbles.desktop.DesktopPlatformUtils;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

class MultiplayerTest {

    private GameServerStandIn server;
    private GameHarness harness;

    @BeforeEach
    void startServer() throws Exception {
        GameHarness.forgetPreferencesAndSaves();
        // Port 0 lets the server take a free port, which getPort reads back for the URL.
        server = new GameServerStandIn(0);
        System.setProperty("marbles.api.url", "http://localhost:" + server.getPort() + "/");
    }

    @AfterEach
    void stop() {
        harness.close();
        server.stop();
        System.clearProperty("marbles.api.url");
        // Both properties are cleared so no later test inherits a server address or user.
        System.clearProperty("marbles.user");
    }

    @Test
    void lobbyLogsInAndOutAndShowsTheUserSummary() {
        harness = new GameHarness();
        harness.play(1);
        enterLobby(0, "alice");
        assertTrue(harness.shows("Rating: 1000"));
        assertTrue(harness.shows("Won / Lost: 0 / 0"));
        // The finding-matches count is waited for, up to 5, because it is not asserted at once.
        harness.playUntil(5, () -> harness.shows("Users finding matches: 0"));

        harness.click("Logout");
        assertTrue(harness.shows("Logged out"));
        harness.click("Login");
        // Logging back in is confirmed by the update message, after which the button must read
        // Logout again.
        harness.playUntil(5, () -> harness.shows("User details updated for: alice"));
        assertEquals("Logout", harness.button("Logout").getText().toString());
    }

    @Test
    void twoClientsPlayAMatchThroughTheServer() throws Exception {
        // Two DesktopPlatformUtils give two separate clients, on(0) and on(1), which log in as
        // alice and bob below.
        harness = new GameHarness(new DesktopPlatformUtils(), new DesktopPlatformUtils());
        harness.play(1);
        enterLobby(0, "alice");
        enterLobby(1, "bob");
        harness.on(0).click("Start finding match");
        harness.on(1).click("Start finding match");
        // Both clients must be matched and inside a game before either model is read.
        harness.playUntil(30, () -> harness.on(0).content() instanceof GameContent && harness.on(1).content() instanceof GameContent);
        harness.play(1);
        GameModel alice = ((GameContent) harness.on(0).content()).gameModel;
        GameModel bob = ((GameContent) harness.on(1).content()).gameModel;
        // Both clients must show the same table and agree on who is to play.
        assertEquals(positions(alice), positions(bob));
        assertEquals(alice.getActiveGamePlayer().getPlayer().getId(), bob.getActiveGamePlayer().getPlayer().getId());

        // the breaker misses everything: a foul, replayed on the other client
        int shooter = alice.getActiveGamePlayer().getPlayer() instanceof MultiPlayer ? 1 : 0;
        GameModel shooting = shooter == 0 ? alice : bob;
        GameModel receiving = shooter == 0 ? bob : alice;
        harness.run(() -> {
            shooting.getCue().setAngle(180);
            shooting.getCue().setPower(100);
        });
        // Only the shooting client takes the shot. The other client learns of it through the
        // server and replays it.
        harness.on(shooter).click("Take\nShot");
        harness.on(1 - shooter).playUntil(120, () -> harness.shows("has fouled"));
        harness.playUntil(30, () -> new GameModelService().isBallsAtRest(shooting));
        // After the replay both tables must match ball for ball. On both sides the player now to
        // play has the 4 points of the foul.
        assertEquals(positions(shooting), positions(receiving));
        assertEquals(4, receiving.getActiveGamePlayer().getScore());
        assertEquals(4, shooting.getActiveGamePlayer().getScore());

        harness.on(1 - shooter).click("Pass Shot");
        // Pass Shot hands the turn back. The shooting model is watched until its active player is
        // the local one, and both models must then agree.
        harness.playUntil(30, () -> !(shooting.getActiveGamePlayer().getPlayer() instanceof MultiPlayer));
        assertEquals(shooting.getActiveGamePlayer().getPlayer().getId(), receiving.getActiveGamePlayer().getPlayer().getId());

        harness.on(shooter).click("Resign\nFrame");
        harness.on(shooter).click("Yes");
        // The resigning shooter's opponent is the expected winner, and both clients must announce
        // it.
        String winner = shooting.getInactiveGamePlayer().getPlayer().getName();
        harness.playUntil(30, () -> harness.on(0).shows(winner + " wins match!") && harness.on(1).shows(winner + " wins match!"));
        // The server's log for the match must hold at least one event of each of these four types.
        List<String> eventTypes = events(shooting.getMultiplayerMatch().id);
        assertTrue(eventTypes.containsAll(Arrays.asList("COPY", "SHOT", "TURN", "PASS")), eventTypes.toString());
    }

    @Test
    void eventThatTheServerRefusesIsNotAcknowledged() {
        harness = new GameHarness();
        harness.play(1);
        // marbles.user names the user that loginWithBrowser logs in below.
        System.setProperty("marbles.user", "alice");
        GameModel model = new GameModelService().create(SnookerTablePositionHelper.standard15balls(), 1,
                new GamePlayer(PlayerHelper.PLAYER1), new GamePlayer(PlayerHelper.PLAYER2), new Random(1), new Match());
        GameEventListener listener = mock(GameEventListener.class);
        harness.run(() -> {
            harness.game.getPlatformUtils().loginWithBrowser(mock(com.quavolia.marbles.LobbyListener.class));
            model.getGameEventListeners().add(listener);
            // The count must still be 0 afterwards, so the callback that would set it to 99 must
            // not run when the server refuses the event.
            new MultiplayerService().sendPlayShotEvent(harness.game, model, model, event -> model.setEventCount(99));
        });
        // verify with timeout keeps checking for up to 5000 ms until the debug message arrives.
        verify(listener, timeout(5000)).addDebugMessage("FAILED - SEND SHOT: 0");
        assertEquals(0, model.getEventCount());
    }

    @Test
    void outOfDateGameCannotEnterTheLobby() throws Exception {
        // A bare HTTP server on a free port answers every path with status OK and apiCode 2. The
        // client must report that it is out of date and stay out of the lobby.
        HttpServer newerServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        newerServer.createContext("/", exchange -> {
            byte[] status = "{\"status\":\"OK\",\"apiCode\":2}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, status.length);
            exchange.getResponseBody().write(status);
            exchange.close();
        });
        newerServer.start();
        System.setProperty("marbles.api.url", "http://localhost:" + newerServer.getAddress().getPort());
        try {
            harness = new GameHarness();
            harness.play(1);
            harness.click("Multiplayer");
            harness.playUntil(10, () -> harness.shows("Game is out of date"));
            assertFalse(harness.content() instanceof MultiLobbyContent);
        } finally {
            // Stopping in finally frees the port even when an assertion fails. A delay of 0 stops
            // the server at once.
            newerServer.stop(0);
        }
    }

    private void enterLobby(int game, String user) {
        // The property is set before the click, so the login started by Multiplayer runs as this
        // user.
        System.setProperty("marbles.user", user);
        harness.on(game).click("Multiplayer");
        harness.playUntil(10, () -> harness.content() instanceof MultiLobbyContent && harness.shows("Username: " + user));
    }

    /**
     * Describes each ball as its id, its coordinates times 1000 rounded, and a p if pocketed. For
     * example, ball 3 potted at (1.25, 0.5) becomes "3:1250,500p", so two clients compare as equal
     * string lists.
     */
    private List<String> positions(GameModel model) {
        return harness.call(() -> model.getTable().getBalls().stream()
                .map(ball -> ball.getId() + ":" + Math.round(ball.getPoint().x * 1000) + "," + Math.round(ball.getPoint().y * 1000) + (ball.isPocketed() ? "p" : ""))
                .collect(Collectors.toList()));
    }

    private List<String> events(long matchId) throws Exception {
        // Fetches every event of the match, with a bearer token the server accepts as alice, and
        // keeps only their types in order.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create("http://localhost:" + server.getPort() + "/match/" + matchId + "/allEvents"))
                .header("Authorization", "Bearer signin-standin:alice").build(), HttpResponse.BodyHandlers.ofString());
        return Arrays.stream(Utils.getGson().fromJson(response.body(), Event[].class)).map(event -> event.eventType).collect(Collectors.toList());
    }
}
