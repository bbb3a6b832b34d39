/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.util;

import java.io.Serializable;

/**
 * A mutable x, y position.
 */
public class Point implements Serializable {
    private static final long serialVersionUID = 1L;
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
