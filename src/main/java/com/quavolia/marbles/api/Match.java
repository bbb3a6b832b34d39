/*
 * Serializable record of a two-player match: creator and other player, each one's response, frame
 * totals per player, the winner, a seed, a match type, start time and each player's rating at the
 * start.
 */
package com.quavolia.marbles.api;

import java.io.Serializable;
import java.time.Instant;

public class Match implements Serializable {
    private static final long serialVersionUID = -5428401400264152416L;

    public long id;
    public String p1Id; // creator id
    public String p2Id; // non creator id
    public String playerWinnerId; // winner
    public Instant created;
    public long seed;
    public String matchType;
    public Instant matchStart;
    public String p1Response; // accepted, rejected, received
    public String p2Response; // accepted, rejected, received
    public long frames;
    public long p1Frames;
    public long p2Frames;
    public long p1StartRating;
    public long p2StartRating;
}
