/*
 * Timestamped ping record carrying its own id and a player ID.
 */
package com.quavolia.marbles.api;

import java.time.Instant;

public class Ping {
    public long id;
    public String pid; // arbitrary player ID
    public Instant created;
}
