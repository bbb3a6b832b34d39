/*
 * Implements the game's platform interface for the desktop. Sign-in, leaderboard and achievement
 * calls are handed to the playGames and signIn fields, links open through libGDX, and events go to
 * Gdx.app.log. Both get and post funnel into send, which calls the server asynchronously on one
 * shared Java HttpClient. send then passes the parsed result, or an error text, back through
 * Gdx.app.postRunnable, so callers' callbacks run on the render thread.
 */
package com.quavolia.marbles.desktop;

import com.badlogic.gdx.Gdx;
import com.quavolia.marbles.LobbyListener;
import com.quavolia.marbles.PlatformUtils;
import com.quavolia.marbles.PlayGamesStandIn;
import com.quavolia.marbles.SignInStandIn;
import com.quavolia.marbles.api.Utils;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.ui.Game;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The desktop platform: links open in the system's browser, HTTP calls go to the game's server at
 * getApiUrl(), and sign-in and Play Games calls go to their stand-ins.
 */
public class DesktopPlatformUtils implements PlatformUtils {

    /**
     * This one instance keeps the sign-in state that isSignedIn reports, and every leaderboard and
     * achievement call goes through it.
     */
    private final PlayGamesStandIn playGames = new PlayGamesStandIn();
    private final SignInStandIn signIn = new SignInStandIn();
    /**
     * One client is shared by all requests. The 5-second limit covers only opening a connection;
     * send sets its own 10-second limit on each request.
     */
    private final HttpClient httpClient = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();

    @Override
    public void signIn(Game game) {
        playGames.signIn(game);
    }

    @Override
    public boolean isSignedIn() {
        return playGames.isSignedIn();
    }

    @Override
    public void processEvents(Game game) {
        playGames.processEvents(game);
    }

    @Override
    public void submitToLeaderboard(Game game, String gameMode, int score, boolean flush) {
        playGames.submitToLeaderboard(game, gameMode, score, flush);
    }

    @Override
    public void showAllLeaderboards(Game game) {
        playGames.showAllLeaderboards(game);
    }

    @Override
    public void showLevelLeaderboard(Game game, int achievementLevel) {
        playGames.showLevelLeaderboard(game, achievementLevel);
    }

    @Override
    public void submitAchievement(Game game, String achievementName) {
        playGames.submitAchievement(game, achievementName);
    }

    @Override
    public void showAllAchievements(Game game) {
        playGames.showAllAchievements(game);
    }

    /**
     * The page's web address from its name and id.
     */
    @Override
    public void openFB(String facebookUrl, String appuri) {
        openLink("https://www.facebook.com/" + appuri + "-" + facebookUrl);
    }

    @Override
    public void openLink(String url) {
        Gdx.net.openURI(url);
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return "1.0.0";
    }

    @Override
    public String getAccessToken() {
        return signIn.getAccessToken();
    }

    @Override
    public <T> void post(LobbyListener lobbyListener, Consumer<T> onSuccess, Consumer<String> onError, String path, Map<String, String> headers, T body, Class<T> responseType) {
        // The body is turned into JSON text before sending. Because body and responseType share
        // the type T, a request is parsed back into the same class it was sent as.
        send(HttpRequest.newBuilder().POST(HttpRequest.BodyPublishers.ofString(Utils.getGson().toJson(body))), onSuccess, onError, path, headers, responseType);
    }

    @Override
    public <T> void get(LobbyListener lobbyListener, Consumer<T> onSuccess, Consumer<String> onError, String path, Map<String, String> headers, Class<T> responseType) {
        // A GET carries no body, yet send still adds the JSON Content-Type header to it.
        send(HttpRequest.newBuilder().GET(), onSuccess, onError, path, headers, responseType);
    }

    /**
     * Sends the request to the API path with the given headers; the callback runs on the render
     * thread with the parsed body (null for an empty one), or with the error.
     */
    private <T> void send(HttpRequest.Builder request, Consumer<T> onSuccess, Consumer<String> onError, String path, Map<String, String> headers, Class<T> responseType) {
        // The path is appended as given to a base that getApiUrl always ends with "/": a base
        // ending "/api/" and the path "users" give ".../api/users". This runs before sendAsync, so
        // URI.create's IllegalArgumentException for an illegal path reaches the caller of get or
        // post, not onError.
        request.uri(URI.create(getApiUrl() + path)).timeout(Duration.ofSeconds(10)).header("Content-Type", "application/json");
        // HttpRequest.Builder.header adds a value rather than replacing one. A caller's own
        // Content-Type is therefore sent alongside the JSON one.
        headers.forEach(request::header);
        // whenComplete runs on an HttpClient thread, not libGDX's. The response body has been read
        // whole into a string before this point.
        httpClient.sendAsync(request.build(), HttpResponse.BodyHandlers.ofString()).whenComplete((response, failure) -> {
            try {
                // Transport failures such as timeouts or refused connections are rethrown into the
                // same catch as HTTP and parse errors. onError therefore always gets one form of
                // message: the path, a colon, then the exception's toString().
                if (failure != null) {
                    throw failure;
                }
                // Any status of 300 or more counts as a failure, redirects included, since the
                // client keeps HttpClient's default of not following them. For example, a 404
                // reaches onError as "path: java.lang.IllegalStateException: HTTP 404" followed by
                // the body.
                if (response.statusCode() >= 300) {
                    throw new IllegalStateException("HTTP " + response.statusCode() + " " + response.body());
                }
                // A null responseType skips parsing, even when the server sends a body, and
                // reports success with null. Malformed JSON throws here and goes to onError.
                T result = responseType == null ? null : Utils.getGson().fromJson(response.body(), responseType);
                // Posting to the render thread lets onSuccess change game and UI state without
                // extra locking.
                Gdx.app.postRunnable(() -> onSuccess.accept(result));
            } catch (Throwable error) {
                Gdx.app.postRunnable(() -> onError.accept(path + ": " + error));
            }
        });
    }

    /**
     * The game's server: the marbles.api.url system property, else the MARBLES_API_URL environment
     * variable, else Constants.API_URL.
     */
    @Override
    public String getApiUrl() {
        // The property and the environment are both read on every call. A property changed at run
        // time therefore applies from the next request on.
        String url = System.getProperty("marbles.api.url", System.getenv().getOrDefault("MARBLES_API_URL", Constants.API_URL));
        // Guarantees exactly one trailing slash as far as send needs it: "x" becomes "x/", and
        // "x/" stays as it is.
        return url.endsWith("/") ? url : url + "/";
    }

    @Override
    public void loginWithBrowser(LobbyListener lobbyListener) {
        signIn.login(lobbyListener);
    }

    @Override
    public void logoutWithBrowser(LobbyListener lobbyListener) {
        signIn.logout(lobbyListener);
    }

    @Override
    public void logEvent(String eventName, String description) {
        Gdx.app.log(eventName, description);
    }

    @Override
    public void getUser(LobbyListener lobbyListener) {
        signIn.getUser(lobbyListener);
    }
}
