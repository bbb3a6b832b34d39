/*
 * Popup 200 pixels smaller than the game in each dimension, telling the player a saved item of the
 * given kind cannot be loaded; typeOfAttempt fills both the title and the message.
 */
package com.quavolia.marbles.ui;

class CannotLoadPopup extends AbstractPopup {
	CannotLoadPopup(final GameAssets assets, final AbstractGameScreenContent abstractGameScreenContent, final String typeOfAttempt) {
		super(assets, abstractGameScreenContent, Game.getWidth() - 200, Game.getHeight() - 200, "Cannot load " + typeOfAttempt, "Sorry, unfortunately this saved " + typeOfAttempt + " is no longer compatible with the latest version of the game.\n\nThis can happen when I add new features to make the game even better!");
	}
}
