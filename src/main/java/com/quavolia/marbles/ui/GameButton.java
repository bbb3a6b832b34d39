/*
 * A nine-patch button that plays the button click at volume 0.3 on release when sound is enabled.
 * It uses the standard button style and a 600 by 150 size unless told otherwise.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.beelinelibgdx.actors.BeelineNinePatch;

public class GameButton extends BeelineNinePatch {
    private GameAssets assets;

    public GameButton(GameAssets assets, String title) {
        // Default size for buttons built with only a title.
        this(assets, 600f, 150f, title);
    }

    public GameButton(final GameAssets assets, TextButton.TextButtonStyle style, float width, float height, String title) {
        super(style, width, height, title);
        this.assets = assets;
        getLabel().setFontScale(1.5f);
    }

    public GameButton(GameAssets assets, float width, float height, String title) {
        this(assets, assets.getButtonActorStyle(), width, height, title);
    }

    @Override
    public void onTouchUp() {
        super.onTouchUp();
        // The "sound" preference counts as on when it has never been stored.
        if (assets.getPreferences().getBoolean("sound", true)) {
            assets.getSound(GameAssets.BUTTON).play(0.3f);
        }
    }

}
