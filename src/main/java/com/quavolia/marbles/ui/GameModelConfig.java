/*
 * A serializable holder for the two players and the frames needed to win, which defaults to 1.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Player;

import java.io.Serializable;

public class GameModelConfig implements Serializable {
    private static final long serialVersionUID = 5716146757439791640L;
    public Player player1;
    public Player player2;
    public int raceTo = 1;
}
