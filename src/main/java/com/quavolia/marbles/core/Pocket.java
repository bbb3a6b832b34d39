/*
 * Models a pocket on the table: its id, its centre point and an aiming point offset from the
 * centre by the adjustment given at construction. ShotService.lineUpShot measures the object
 * ball's target angle to the aiming point, not to the centre.
 */
package com.quavolia.marbles.core;

import java.io.Serializable;

import org.beelinelibgdx.actors.VisibleModel;
import org.beelinelibgdx.util.Point;

public class Pocket implements Serializable, VisibleModel {

    private static final long serialVersionUID = 185997878382195795L;

    public static final float DIAMETER = 4f;

    //display
    private Point aimingPoint;
    private final Point point;
    private int id;

    public Pocket(int id, Point point, Point adjustment) {
        this.id = id;
        this.point = point;
        // The point (10, 5) with adjustment (-1, 2) gives the aiming point (9, 7); the sum is
        // stored in a new Point, while point itself is kept by reference.
        aimingPoint = new Point(point.x + adjustment.x, point.y + adjustment.y);
    }

    public int getId() {
        return id;
    }

    public Point getPoint() {
        return point;
    }

    public Point getAimingPoint() {
        return aimingPoint;
    }

    @Override
    public boolean shouldRemoveFromScreen() {
        return false;
    }
}
