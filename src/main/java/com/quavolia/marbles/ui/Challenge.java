/*
 * A Lesson that also carries the two players and the match state a challenge starts from: the
 * frame count to race to, and each player's frames won and current score. All fields are final and
 * set only through the constructors.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Player;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

public class Challenge extends Lesson{
	private static final long serialVersionUID = -831269443062893347L;
	private final Player player1;
    private final Player player2;
    private final int raceTo;
    private final int player1Frames;
    private final int player2Frames;
    private final int player1Score;
    private final int player2Score;
    
    /**
     * Convenience form for a single-frame race: raceTo is 1, and both players start with no frames
     * and a score of 0.
     */
    public Challenge(final String id, final String title, final String description, final Objective objective, final SnookerTablePositionHelper.SnookerTableSetup snookerTableSetup, final Player player1, final Player player2) {
    	this(id, title, description, objective, snookerTableSetup, player1, player2, 1, 0, 0, 0, 0);
    }
    
    /**
     * Values are stored exactly as given; no check ties frames or scores to raceTo.
     */
    public Challenge(final String id, final String title, final String description, final Objective objective, final SnookerTablePositionHelper.SnookerTableSetup snookerTableSetup, final Player player1, final Player player2, final int raceTo, final int player1Frames, final int player2Frames, final int player1Score, final int player2Score) {
    	super(id, title, description, objective, snookerTableSetup);
        this.player1 = player1;
        this.player2 = player2;
        this.raceTo = raceTo;
        this.player1Frames = player1Frames;
        this.player2Frames = player2Frames;
        this.player1Score = player1Score;
        this.player2Score = player2Score;
    }

	public Player getPlayer1() {
		return player1;
	}

	public Player getPlayer2() {
		return player2;
	}

	public int getRaceTo() {
		return raceTo;
	}

	public int getPlayer1Frames() {
		return player1Frames;
	}

	public int getPlayer2Frames() {
		return player2Frames;
	}

	public int getPlayer1Score() {
		return player1Score;
	}

	public int getPlayer2Score() {
		return player2Score;
	}
}
