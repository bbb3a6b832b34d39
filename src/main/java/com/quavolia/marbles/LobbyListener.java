package com.quavolia.marbles;

import com.quavolia.marbles.api.User;

/**
 * To listen for requests you made on the server (and their correspdonding responses)
 */
public interface LobbyListener {
    /**
     * Callback for logging on
     * @param success Whether you are now logged on
     */
    void onLogin(boolean success);

    /**
     * Callback for logging out
     * @param success Whether you are now logged out
     */
    void onLogout(boolean success);

    /**
     * Called with the user fetched from the server.
     */
    void onUserFetched(User user);

    /**
     * Called with the user the server returned after a post.
     */
    void onAPIUserPosted(User user);
}
