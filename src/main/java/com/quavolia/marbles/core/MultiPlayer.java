/*
 * A Player subtype adding no state; it passes id, name and nation to Player.
 */
package com.quavolia.marbles.core;

public class MultiPlayer extends Player {

    private static final long serialVersionUID = -3775613452848271585L;

    public MultiPlayer(String id, String name, Nation nation) {
        super(id, name, nation);
    }
}
