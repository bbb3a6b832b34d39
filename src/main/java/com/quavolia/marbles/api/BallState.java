/*
 * Snapshot of one ball's id, position and pocketed and removed flags, copied as primitives when
 * constructed, so later movement of the Ball leaves it unchanged.
 */
package com.quavolia.marbles.api;

import com.quavolia.marbles.core.Ball;

public class BallState {
    public int id;
    public float x; // ball position
    public float y; // ball position
    public boolean removed;
    public boolean pocketed;

    public BallState(Ball ball) {
        this.id = ball.getId();
        this.x = ball.getPoint().x;
        this.y = ball.getPoint().y;
        this.removed = ball.isRemoved();
        this.pocketed = ball.isPocketed();
    }
}
