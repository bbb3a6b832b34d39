/*
 * Builds a windowed LWJGL3 configuration capped at 60 frames per second in the foreground, then
 * starts the libGDX application with a Game wired to the desktop platform.
 */
package com.quavolia.marbles.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.quavolia.marbles.ui.Game;

/**
 * Starts the game on the desktop in a 1280x720 window.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Marbles");
        config.setWindowedMode(1280, 720);
        config.setForegroundFPS(60);
        new Lwjgl3Application(new Game(new DesktopPlatformUtils()), config);
    }
}
