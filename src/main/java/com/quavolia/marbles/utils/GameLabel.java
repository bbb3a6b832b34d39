package com.quavolia.marbles.utils;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.beelinelibgdx.actors.BeelineLabel;

/**
 * A label in one of the game's font styles; a maximum width cuts long text with an ellipsis.
 */
public class GameLabel extends BeelineLabel {

    /**
     * There is no limit until setMaxWidth is called, so getPrefWidth stays the text's own width.
     */
    private float maxWidth = Float.MAX_VALUE;

    public GameLabel(CharSequence text, Label.LabelStyle style) {
        super(text, style);
    }

    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        setEllipsis(true);
        // Lets parent layouts pick up the smaller preferred width. Ellipsis stays on from then on.
        invalidateHierarchy();
    }

    @Override
    public float getPrefWidth() {
        return Math.min(super.getPrefWidth(), maxWidth);
    }
}
