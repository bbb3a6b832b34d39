/*
 * A user's id, username and rating, plus won and lost counts.
 */
package com.quavolia.marbles.api;

public class UserSummary {
    public String id;
    public String username;
    public long rating;
    public long won;
    public long lost;
}
