package com.quavolia.marbles.core;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.quavolia.marbles.ui.GameAssets;

import java.io.Serializable;

import org.beelinelibgdx.actors.VisibleModel;
import org.beelinelibgdx.util.Point;

public class Ball implements Serializable, VisibleModel {
    /**
     * Radius is half of a 2.07 diameter, in table units.
     */
    public static float RADIUS = 2.07f / 2;
    public static float DIAMETER = RADIUS * 2;
    private static final long serialVersionUID = -640353970785662935L;

    public enum BallType {
        /**
         * The cue ball's points value is 4, the same as brown.
         */
        CUE(Color.valueOf("#FFFFFF"), 4),
        RED(GameAssets.RED, 1),
        YELLOW(GameAssets.YELLOW, 2),
        GREEN(GameAssets.GREEN, 3),
        BROWN(GameAssets.BROWN, 4),
        BLUE(GameAssets.BLUE, 5),
        PINK(GameAssets.PINK, 6),
        BLACK(Color.valueOf("#000000"), 7);

        private final Color color;
        private final int points;


        BallType(Color color, int points) {
            this.color = color;
            this.points = points;
        }

        public Color getColor() {
            return color;
        }

        public int getPoints() {
            return points;
        }

        public String getName() {
            return name().toLowerCase();
        }
    }

    /**
     * Ball ids are shared by BallState and CopyGameStateEvent to identify balls.
     */
    private int id;  // Simple - start left to right on the back line
    private BallType ballType;
    private Point point;
    private Point startPosition; // let us reset a ball position (e.g. black ball may want putting back on spot until you shoot it again)
    private Point previousPoint;
    private Point previousShotPoint;
    private float angle = 0;  // superfluous for the cue, but helpful for direction processing for other balls
    private float speed = 0;
    private float horizontalSpin = 0;
    private final Vector2 verticalSpin = new Vector2(0,0); // magnitude indicates strength of spin, movement of ball though - not necessarily movement of ball
    private boolean pocketed;
    private Pocket lastPocket;  // pocket we went down so we can restore ball back to its position on baulk line if fouled with potted ball
    private boolean hitCushion, collision; // how does the ball spin interact?
    private boolean removed; // stops rendering black ball once potted, but is it still in the game?
    private Float travelAngle; // we care about where the ball was travelling in the last shot
    private Long travelAngleNanoTime; // and when

    /**
     * The given point is kept as the start position, and the live position is a separate copy, so
     * moving the ball never changes the start.
     */
    public Ball(int id, BallType ballType, Point point) {
        this.id = id;
        this.ballType = ballType;
        this.startPosition = point;
        this.point = new Point(this.startPosition.x, this.startPosition.y);  // Make sure it is a clean instance so we don't work with a startPoint that has been modified (accidentally)
        this.previousPoint = new Point(0, 0);
        this.previousShotPoint = new Point(0, 0);
    }

    /**
     * Copies coordinates into the existing point object, so callers holding getPoint() see the
     * reset.
     */
    public void resetPosition() {
        this.point.x = this.startPosition.x;
        this.point.y = this.startPosition.y;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Point getPoint() {
        return point;
    }

    public Point getPreviousShotPoint() {
        return previousShotPoint;
    }

    public Point getPreviousPoint() {
        return previousPoint;
    }

    public BallType getBallType() {
        return ballType;
    }

    public float getDiameter() {
        return DIAMETER;
    }

    /**
     * Clears spin and travel angle so that the next collision records a fresh first travel angle.
     */
    public void beforeShot() {
        this.horizontalSpin = 0;
        this.verticalSpin.set(0, 0);
        this.travelAngle = null;
        this.travelAngleNanoTime = null;
    }

    /**
     * Stores the time with the angle, as System.nanoTime() gives it.
     */
    public void setTravelAngle(Float travelAngle, long nanoTime) {
        this.travelAngle = travelAngle;
        this.travelAngleNanoTime = nanoTime;
    }

    public Float getTravelAngle() {
        return travelAngle;
    }

    public Long getTravelAngleNanoTime() {
        return travelAngleNanoTime;
    }

    public int getId() {
        return id;
    }

    public Vector2 getVerticalSpin() {
        return verticalSpin;
    }

    public void setPocketed(boolean pocketed) {
        this.pocketed = pocketed;
    }

    public boolean isPocketed() {
        return pocketed;
    }

    public void setRemoved(boolean remove) {
        this.removed = remove;
    }

    public boolean isRemoved() {
        return removed;
    }

    public Point getStartPosition() {
        return startPosition;
    }

    public void setHitCushion(boolean hitCushion) {
        this.hitCushion = hitCushion;
    }

    public boolean getHitCushion() {
        return hitCushion;
    }

    public void setCollision(boolean collision) {
        this.collision = collision;
    }

    public boolean getCollision() {
        return collision;
    }

    /**
     * Balls are never removed from the screen by the actor layer; visibility uses the removed flag
     * instead.
     */
    @Override
  public boolean shouldRemoveFromScreen() {
    return false;
  }

    public float getHorizontalSpin() {
        return horizontalSpin;
    }

    public void setHorizontalSpin(float horizontalSpin) {
        this.horizontalSpin = horizontalSpin;
    }

    public Pocket getLastPocket() {
        return lastPocket;
    }

    public void setLastPocket(Pocket pocket) {
        this.lastPocket = pocket;
    }

}
