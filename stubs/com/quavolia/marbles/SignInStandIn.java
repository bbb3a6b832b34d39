/*
 * Stand-in for the browser sign-in service, which can't be had here: it signs in at once as the
 * user named by the marbles.user system property or the MARBLES_USER environment variable
 * (default "player"), and hands out an access token that GameServerStandIn takes as that user.
 */
package com.quavolia.marbles;

import com.quavolia.marbles.api.User;

public class SignInStandIn {
    static final String TOKEN_PREFIX = "signin-standin:";
    private String userId;

    public void login(LobbyListener lobbyListener) {
        userId = System.getProperty("marbles.user", System.getenv().getOrDefault("MARBLES_USER", "player"));
        lobbyListener.onLogin(true);
    }

    public void logout(LobbyListener lobbyListener) {
        userId = null;
        lobbyListener.onLogout(true);
    }

    public void getUser(LobbyListener lobbyListener) {
        User user = null;
        if (userId != null) {
            user = new User();
            user.id = userId;
            user.username = userId;
        }
        lobbyListener.onUserFetched(user);
    }

    public String getAccessToken() {
        return userId == null ? null : TOKEN_PREFIX + userId;
    }
}
