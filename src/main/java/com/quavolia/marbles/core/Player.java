/*
 * Holds a player's id, name and nation, which are fixed at construction, and the server's user
 * record. That record stays null until setMultiplayerUser is called for an online match.
 */
package com.quavolia.marbles.core;

import com.quavolia.marbles.api.User;

import java.io.Serializable;

/**
 * A player at the table: id, name and nation, and for online matches the server's user record.
 */
public class Player implements Serializable {

    /**
     * Kept fixed so that instances serialized earlier still read back after compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;
    private final String id;
    private final String name;
    private final Nation nation;
    private User multiplayerUser;

    public Player(String id, String name, Nation nation) {
        this.id = id;
        this.name = name;
        this.nation = nation;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Nation getNation() {
        return nation;
    }

    public User getMultiplayerUser() {
        return multiplayerUser;
    }

    public void setMultiplayerUser(User multiplayerUser) {
        this.multiplayerUser = multiplayerUser;
    }
}
