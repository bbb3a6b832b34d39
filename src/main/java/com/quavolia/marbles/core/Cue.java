/*
 * Holds the settings of a shot before it is played: direction, the random error added to that
 * direction, power, two spin components, and a fixed display length and point.
 * ShotService.applyCueToBall reads these to set the cue ball's angle, speed and spin, and writes
 * the error it used back here.
 */
package com.quavolia.marbles.core;

import java.io.Serializable;

import org.beelinelibgdx.actors.VisibleModel;
import org.beelinelibgdx.util.Point;

public class Cue implements VisibleModel, Serializable {

    private static final long serialVersionUID = -6640964760119677265L;

    //direction
    private float angle = 0;
    /**
     * Set by ShotService.applyCueToBall to the error that was added to angle for the last shot
     * played with this cue; zero until then.
     */
    private float randomCueErrorDelta = 0;

    //power of shot
    private float power = 0;

    //spin
    private float spinX = 0f;
    private float spinY = 0f;

    //display
    private float length;
    private Point point;

    public Cue() {
        // Fixed at construction; no setter changes it.
        length = 59;
        point = new Point(0, 0);
    }

    public Point getPoint() {
        return point;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngle() {
        return angle;
    }

    public float getPower() {
        return power;
    }

    public void setPower(float power) {
        this.power = power;
    }

    public float getSpinX() {
        return spinX;
    }

    public void setSpinX(float spinX) {
        this.spinX = spinX;
    }

    public float getSpinY() {
        return spinY;
    }

    public void setSpinY(float spinY) {
        this.spinY = spinY;
    }

    @Override
    public boolean shouldRemoveFromScreen() {
        return false;
    }

    public float getLength() {
        return length;
    }

    public float getRandomCueErrorDelta() {
        return randomCueErrorDelta;
    }

    public void setRandomCueErrorDelta(float randomCueErrorDelta) {
        this.randomCueErrorDelta = randomCueErrorDelta;
    }
}
