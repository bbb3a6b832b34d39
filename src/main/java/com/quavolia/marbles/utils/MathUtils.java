package com.quavolia.marbles.utils;

import com.badlogic.gdx.math.Vector2;

/**
 * Angles are in degrees; 0 points along +y and angles grow towards +x, as in BallService.
 */
public class MathUtils {

    public static float getDistance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * The angle of the line from the first point to the second.
     */
    public static float getAngle(float x1, float y1, float x2, float y2) {
        // atan2 takes dx first, so 0 lies along +y: towards (1, 0) gives 90, and towards (0, -1)
        // gives 180.
        return (float) Math.toDegrees(Math.atan2(x2 - x1, y2 - y1));
    }

    public static Vector2 createVector(float angle, float length) {
        double radians = Math.toRadians(angle);
        // Inverse of getAngleOfVector: createVector(90, 2) gives about (2, 0).
        return new Vector2((float) (length * Math.sin(radians)), (float) (length * Math.cos(radians)));
    }

    public static float getAngleOfVector(Vector2 vector) {
        return (float) Math.toDegrees(Math.atan2(vector.x, vector.y));
    }

    /**
     * Gives the same angle in [0, 360).
     */
    public static float normalizeAngle(float angle) {
        float normalized = angle % 360f;
        // Java's % keeps the dividend's sign: -90 % 360 is -90, which is raised to 270.
        return normalized < 0 ? normalized + 360f : normalized;
    }

    /**
     * Gives the same angle in (-180, 180].
     */
    public static float normalizeAngle0to180(float angle) {
        float normalized = normalizeAngle(angle);
        return normalized > 180f ? normalized - 360f : normalized;
    }

    /**
     * The unsigned smallest difference between two angles, in [0, 180].
     */
    public static float angleDistance(float angle1, float angle2) {
        // For 350 and 10, the difference 340 becomes -20, giving 20.
        return Math.abs(normalizeAngle0to180(angle1 - angle2));
    }
}
