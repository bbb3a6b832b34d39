/*
 * Foul popup button that closes the popup and passes the shot through
 * gameModelService.onShotPassed. In an online match the pass event is sent first, and the pass is
 * applied only once the event is acknowledged.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Gdx;

class PassShotButton extends GameButton {
    final FoulPopup foulPopup;

    PassShotButton(FoulPopup foulPopup, GameAssets assets, String text) {
        super(assets, text);
        this.foulPopup = foulPopup;
    }

    @Override
    public void onTouchUp() {
        super.onTouchUp();
        foulPopup.gameContent.closePopup();
        // Wrapped in a runnable so the same pass step can run at once offline or later from the
        // acknowledgement callback.
        Runnable runnable = () -> foulPopup.gameContent.gameModelService.onShotPassed(foulPopup.gameContent.gameModel);

        if(foulPopup.gameContent.gameModel.getMultiplayerMatch() != null) {
            // Matches how a shot is played: the event count is bumped when the event is
            // acknowledged, and the pass is queued on the render thread.
            foulPopup.gameContent.multiplayerService.sendPassShotEvent(foulPopup.gameContent.game, foulPopup.gameContent.gameModel, foulPopup.gameContent.gameModel, (event) -> {
                foulPopup.gameContent.gameModel.setEventCount(foulPopup.gameContent.gameModel.getEventCount() + 1);
                Gdx.app.postRunnable(runnable);
            });
        } else {
            //Pass the shot straight away as no multiplayer
            runnable.run();
        }
    }
}
