/*
 * Per-player state within a match: the Player, score, frames won, balls potted in the current
 * break, nominated ball type, ball-in-hand flag, first ball touched, shot counters, and the range
 * the random aiming error is drawn from. GamePlayerService reads currentBreak to decide which
 * balls are on, and ShotService draws the aiming error uniformly between minError and maxError.
 */
package com.quavolia.marbles.core;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.List;

public class GamePlayer implements Serializable {

    private static final long serialVersionUID = 4305289714108340997L;

    /**
     * There is no setter; getCurrentBreak returns this list itself, so it is changed in place.
     */
    private final List<Ball> currentBreak;
    private int score;
    private Ball.BallType nominatedBall;
    /**
     * ShotService computes minError + r * (maxError - minError) with r in [0, 1), so these
     * defaults give 0.1 - 0.2r, an error in (-0.1, 0.1].
     */
    private float maxError = -0.1f;
    private float minError = 0.1f;
    private boolean ballInHand;
    private Ball firstBallTouched;
    private int frames;
    private Player player;
    private int shotsInFrame;
    private int shotsInFrameFinished;

    public GamePlayer(Player player) {
        this.player = player;
        currentBreak = Lists.newArrayList();
    }

    public List<Ball> getCurrentBreak() {
        return currentBreak;
    }

    public Player getPlayer() {
        return player;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Adds to the running total rather than replacing it; setScore replaces it.
     */
    public void addScore(int score) {
        this.score += score;
    }

    public Ball.BallType getNominatedBall() {
        return nominatedBall;
    }

    public void setNominatedBall(Ball.BallType nominatedBall) {
        this.nominatedBall = nominatedBall;
    }

    public Ball getFirstBallTouched() {
        return firstBallTouched;
    }

    public void setFirstBallTouched(Ball firstBallTouched) {
        this.firstBallTouched = firstBallTouched;
    }

    public float getMaxError() {
        return maxError;
    }

    public void setMaxError(float maxError) {
        this.maxError = maxError;
    }

    public float getMinError() {
        return minError;
    }

    public void setMinError(float minError) {
        this.minError = minError;
    }

    public void setBallInHand(boolean ballInHand) {
        this.ballInHand = ballInHand;
    }

    public boolean getBallInHand() {
        return ballInHand;
    }

    public int getFrames() {
        return frames;
    }

    public void setFrames(int frames) {
        this.frames = frames;
    }

    public int getShotsInFrame() {
        return shotsInFrame;
    }

    public void setShotsInFrame(int shotsInFrame) {
        this.shotsInFrame = shotsInFrame;
    }

    public int getShotsInFrameFinished() {
        return shotsInFrameFinished;
    }

    public void setShotsInFrameFinished(int shotsInFrameFinished) {
        this.shotsInFrameFinished = shotsInFrameFinished;
    }
}
