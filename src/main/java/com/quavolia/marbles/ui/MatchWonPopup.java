/*
 * Match-over popup whose OK runs the parent's handling and then calls goBackOneContent on the game
 * screen.
 */
package com.quavolia.marbles.ui;

class MatchWonPopup extends MatchOverPopup {
    final GameContent gameContent;

    MatchWonPopup(GameContent gameContent, GameAssets assets, AbstractGameScreenContent content, int width, int height, String title) {
        super(assets, content, width, height, title);
        this.gameContent = gameContent;
    }

    @Override
    protected void onOk() {
        super.onOk();
        gameContent.getScreen().goBackOneContent();
    }
}
