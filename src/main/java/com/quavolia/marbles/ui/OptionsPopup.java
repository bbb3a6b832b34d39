/*
 * Popup with two buttons that toggle the stored sound and music preferences. Each tap flips its
 * boolean, flushes the preferences to storage and calls refresh, which relabels both buttons from
 * the stored values. Button labels therefore always match what was last saved.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.utils.Align;

import org.beelinelibgdx.actors.BeelineNinePatch;

class OptionsPopup extends AbstractPopup {

    private GameAssets assets;
    private final BeelineNinePatch soundButton;
    private final BeelineNinePatch musicButton;

    public OptionsPopup(Game game, GameAssets assets, AbstractGameScreenContent screen) {
        // The popup is the screen size less 1200 in width and 800 in height.
        super(assets, screen, Game.getWidth() - 1200, Game.getHeight() - 800, "Game Options");
        this.assets = assets;
        soundButton = new BeelineNinePatch(assets.getButtonActorStyle(), 400, 100, "") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // An unset preference reads as true, so the first tap on a fresh install turns
                // sound off.
                assets.getPreferences().putBoolean("sound", !assets.getPreferences().getBoolean("sound", true));
                assets.getPreferences().flush();
                OptionsPopup.this.refresh();
            }
        };
        addActor(soundButton);
        musicButton = new BeelineNinePatch(assets.getButtonActorStyle(), 400, 100, "") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                assets.getPreferences().putBoolean("music", !assets.getPreferences().getBoolean("music", true));
                assets.getPreferences().flush();
                OptionsPopup.this.refresh();
            }
        };
        addActor(musicButton);
        // The buttons sit on either side of the centre with an 80 pixel gap between them.
        soundButton.setPosition(getWidth() / 2 - 40, getHeight() / 2, Align.right);
        musicButton.setPosition(getWidth() / 2 + 40, getHeight() / 2, Align.left);

        // The buttons were built with empty text, so this sets their first labels.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        boolean sound = assets.getPreferences().getBoolean("sound", true);
        boolean music = assets.getPreferences().getBoolean("music", true);
        soundButton.setText(sound ? "Sound On" : "Sound Off");
        musicButton.setText(music ? "Music On" : "Music Off");
    }
}
