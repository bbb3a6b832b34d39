package com.quavolia.marbles.ui;

/**
 * Popup shown at the end of a frame; it adds nothing to AbstractPopup beyond the
 * FrameOrMatchOverPopup marker.
 */
public class FrameOverPopup extends AbstractPopup implements FrameOrMatchOverPopup {

    public FrameOverPopup(GameAssets a, AbstractGameScreenContent content, int w, int h, String string) {
        super(a, content, w, h, string);
    }

}
