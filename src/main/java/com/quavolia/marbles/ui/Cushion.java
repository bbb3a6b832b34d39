package com.quavolia.marbles.ui;

import com.quavolia.marbles.core.Ball;

import java.io.Serializable;

import org.beelinelibgdx.actors.VisibleModel;
import org.beelinelibgdx.util.Point;

/**
 * Cushion class uses a left bottom position, and a width and height to make up
 * a rectangle that defines a 'lip' for balls to be bounced off.
 */
public abstract class Cushion implements VisibleModel, Serializable {

	/**
	 * Table dimensions in model units; screen code multiplies them by 15.
	 */
	public static final float CUSHION_WIDTH = 1.15F;
	public static final float POCKET_EDGE_LENGTH = 0.5F;
	public static final float POCKET_GAP = 3.3F;
	private static final long serialVersionUID = -414416342398283837L;
	/** The point at the bottom left of the cushion cut out */
	private Point point;
	private float width;
	private float height;
	/**
	 * Angle used when reflecting balls; the actor also derives its corner piece rotations from it.
	 */
	private float cushionAngleForBouncing;
	private boolean inverted;
	private boolean corner;

	public Cushion(Point point, float width, float height, float cushionAngleForBouncing, boolean inverted, boolean corner) {
		this.point = point;
		this.width = width;
		this.height = height;
		this.cushionAngleForBouncing = cushionAngleForBouncing;
		this.inverted = inverted;
		this.corner = corner;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public Point getPoint() {
		return point;
	}

	@Override
	public boolean shouldRemoveFromScreen() {
		return false;
	}

	public float getCushionAngleForBouncing() {
		return cushionAngleForBouncing;
	}

	public boolean isInverted() {
		return inverted;
	}

	public boolean isCorner() {
		return corner;
	}
	
	/**
	 * Subclasses choose which ball coordinate to compare against the cushion limit and how to push
	 * a ball back to it.
	 */
	public abstract float getBallDimensionToTest(Ball ball);
	
	public abstract float getCushionLimit();
	
	public abstract boolean testBallHitCushion(Ball ball);
	
	public abstract void setBallToCushionLimit(Ball ball);
}
