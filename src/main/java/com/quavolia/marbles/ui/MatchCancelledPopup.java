/*
 * Popup for a cancelled match; confirming it runs the parent's OK handling and then calls
 * goBackOneContent on the game screen.
 */
package com.quavolia.marbles.ui;

class MatchCancelledPopup extends AbstractPopup {
    final GameContent gameContent;

    MatchCancelledPopup(GameContent gameContent, GameAssets assets, AbstractGameScreenContent content, float width, float height, String title) {
        super(assets, content, width, height, title);
        this.gameContent = gameContent;
    }

    @Override
    protected void onOk() {
        super.onOk();
        gameContent.getScreen().goBackOneContent();
    }
}
