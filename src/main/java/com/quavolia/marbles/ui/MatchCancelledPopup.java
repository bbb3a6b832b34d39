package com.quavolia.marbles.ui;

class MatchCancelledPopup extends AbstractPopup {
    final GameContent gameContent;

    MatchCancelledPopup(GameContent gameContent, GameAssets assets, AbstractGameScreenContent gameScreen, float width, float height, String title) {
        super(assets, gameScreen, width, height, title);
        this.gameContent = gameContent;
    }

    @Override
    protected void onOk() {
        // Confirming leaves the game screen, since a cancelled match cannot go on.
        super.onOk();
        gameContent.getScreen().goBackOneContent();
    }
}
