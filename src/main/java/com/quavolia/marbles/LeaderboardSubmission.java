/*
 * Serializable value holding one leaderboard score for an id, plus a flag saying whether that
 * score is incremental.
 */
package com.quavolia.marbles;

import java.io.Serializable;

class LeaderboardSubmission implements Serializable {
    /**
     * Fixed serial version used when instances are Java-serialized.
     */
    private static final long serialVersionUID = 1L;
    String id;
    int score;
    boolean incremental;

    LeaderboardSubmission(String id, int score, boolean incremental) {
        this.score = score;
        this.id = id;
        this.incremental = incremental;
    }

}
