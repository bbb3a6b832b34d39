/*
 * A popup for the end of a frame that adds nothing to AbstractPopup's behaviour, tagged with
 * FrameOrMatchOverPopup.
 */
package com.quavolia.marbles.ui;

public class FrameOverPopup extends AbstractPopup implements FrameOrMatchOverPopup {

    public FrameOverPopup(GameAssets assets, AbstractGameScreenContent content, int width, int height, String title) {
        super(assets, content, width, height, title);
    }

}
