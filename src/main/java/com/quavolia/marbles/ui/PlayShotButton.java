/*
 * Foul popup button that only closes the popup, leaving the current player to play on from the
 * position.
 */
package com.quavolia.marbles.ui;

class PlayShotButton extends GameButton {
    final FoulPopup foulPopup;

    PlayShotButton(FoulPopup foulPopup, GameAssets assets, String text) {
        super(assets, text);
        this.foulPopup = foulPopup;
    }

    @Override
    public void onTouchUp() {
        foulPopup.gameContent.closePopup();
    }
}
