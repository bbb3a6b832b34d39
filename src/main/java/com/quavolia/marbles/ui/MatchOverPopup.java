/*
 * A popup whose size and title go straight to AbstractPopup, tagged with FrameOrMatchOverPopup.
 */
package com.quavolia.marbles.ui;

public class MatchOverPopup extends AbstractPopup implements FrameOrMatchOverPopup {

    public MatchOverPopup(GameAssets assets, AbstractGameScreenContent content, int width, int height, String title) {
        super(assets, content, width, height, title);
    }
}
