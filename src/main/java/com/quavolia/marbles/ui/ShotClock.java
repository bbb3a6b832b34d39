/*
 * Countdown that starts at 30, drops by each frame's delta in act, stops at zero and shows whole
 * seconds. reset starts it again from 30.
 */
package com.quavolia.marbles.ui;

import com.google.common.primitives.Floats;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import org.beelinelibgdx.actors.BeelineGroup;

public class ShotClock extends BeelineGroup {
    private static final int SHOT_CLOCK_START = 30;
    private final GameLabel label;
    private float currentTime;

    public ShotClock(Game game, GameAssets assets, GameModel gameModel) {
        label = new GameLabel("X", assets.getFont(Fonts.LARGE_BORDER));
        addActor(label);
        // Size comes from the placeholder text and does not change later when the text does.
        setSize(label.getPrefWidth(), label.getPrefHeight());
        reset();

    }

    public void reset() {
        this.currentTime = SHOT_CLOCK_START;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Clamping at zero keeps the clock from going negative once time runs out.
        currentTime = Floats.max(currentTime - delta, 0f);
        // Rounding means 29.6 seconds left shows 30 and 0.4 shows 0.
        label.setText("" +Math.round(currentTime));
    }
}
