package com.quavolia.marbles.api;

import com.quavolia.marbles.core.GameModel;

/**
 * Cue settings for one shot; sending randomCueErrorDelta lets each side apply the same aiming
 * error.
 */
public class PlayShotEvent {
    public float cueAngle;  // cue angle
    public float randomCueErrorDelta;  // make sure we align the random error otherwise we get different results
    public float cuePower;  // power of shot
    public float cueSpinX;  // spin - top-bottom
    public float cueSpinY;  // spin - left-right

    public PlayShotEvent(GameModel gameModel) {
        this.cueAngle = gameModel.getCue().getAngle();
        this.randomCueErrorDelta = gameModel.getCue().getRandomCueErrorDelta();
        this.cuePower = gameModel.getCue().getPower();
        this.cueSpinX = gameModel.getCue().getSpinX();
        this.cueSpinY = gameModel.getCue().getSpinY();
    }
}
