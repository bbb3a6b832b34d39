/*
 * Declares the platform-specific services the game calls through: sign-in and event processing,
 * leaderboard and achievement submission and display, opening links, version info, logging events,
 * and HTTP get and post requests built from an API URL and access token. The generic get and post
 * methods return nothing and instead hand back a typed response through onSuccess or an error
 * message through onError. Browser login, logout and user fetching take a LobbyListener, whose
 * callbacks cover login, logout and fetched users.
 */
package com.quavolia.marbles;

import com.quavolia.marbles.ui.Game;

import java.util.Map;
import java.util.function.Consumer;

public interface PlatformUtils {
    void signIn(Game game);

    boolean isSignedIn();

    void processEvents(Game game);

    void submitToLeaderboard(Game game, String gameMode, int score, boolean flush);

    void showAllLeaderboards(Game game);

    void showLevelLeaderboard(Game game, int achievementLevel);

    void submitAchievement(Game game, String achievementName);

    void showAllAchievements(Game game);

    void openFB(String facebookUrl, String appuri);

    void openLink(String url);

    int getVersionCode();

    String getVersionName();

    String getAccessToken();

    <T> void post(LobbyListener lobbyListener, Consumer<T> onSuccess, Consumer<String> onError, String path, Map<String, String> headers, T body, Class<T> responseType);

    <T> void get(LobbyListener lobbyListener, Consumer<T> onSuccess, Consumer<String> onError, String path, Map<String, String> headers, Class<T> responseType);

    String getApiUrl();

    void loginWithBrowser(LobbyListener lobbyListener);

    void logoutWithBrowser(LobbyListener lobbyListener);

    void logEvent(String eventName, String description);

    void getUser(LobbyListener lobbyListener);
}
