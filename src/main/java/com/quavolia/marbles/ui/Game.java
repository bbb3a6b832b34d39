/*
 * Serves as the application entry for the marbles game. It sets up a 2560 by 1440 BeelineGame
 * around a GameAssets manager and keeps the platform helper. On create it builds the fonts, signs
 * in through the platform, and opens a GameScreen showing the menu. After that, it switches the
 * screen between menu and game content. It also stores and loads leaderboard submissions,
 * achievement submissions and an exhibition GameModel under fixed keys.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.PlatformUtils;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.utils.Fonts;

import java.io.IOException;
import java.util.logging.Logger;

import lombok.Getter;

import org.beelinelibgdx.BeelineGame;
import org.beelinelibgdx.actors.PreGameLaunchConfigBuilder;
import org.beelinelibgdx.exception.BeelineLoadFailureException;
import org.beelinelibgdx.exception.BeelineLoadFileNotFoundException;

public class Game extends BeelineGame<GameModel> {
    
    @Getter
    private PlatformUtils platformUtils;
    
    public Game(PlatformUtils platformUtils) {
        // The 2560 by 1440 size passed up is the virtual resolution that positions elsewhere, such
        // as Game.getWidth() and Game.getHeight(), are measured against.
        super(2560, 1440, new GameAssets(new PreGameLaunchConfigBuilder()
                .build()));
        this.platformUtils = platformUtils;
    }

    private Logger logger = Logger.getLogger(getClass().getSimpleName());
    private float currentZoom;

    /**
     * Reads the object written by saveLeaderboardSubmissions, since both use the key
     * "leaderboardsubmissions".
     */
    public Object loadLeaderboardSubmissions() throws IOException, ClassNotFoundException, BeelineLoadFailureException, BeelineLoadFileNotFoundException {
        return loadObject("leaderboardsubmissions");
    }

    public void saveLeaderboardSubmissions(Object obj) {
        saveObject(obj, "leaderboardsubmissions");
    }

    /**
     * Pairs with saveAchievementSubmissions through the shared key "achievementsubmissions".
     */
    public Object loadAchievementSubmissions() throws IOException, ClassNotFoundException, BeelineLoadFailureException, BeelineLoadFileNotFoundException {
        return loadObject("achievementsubmissions");
    }

    public void saveAchievementSubmissions(Object obj) {
        saveObject(obj, "achievementsubmissions");
    }

    public GameModel loadExhibition() throws IOException, ClassNotFoundException, BeelineLoadFailureException, BeelineLoadFileNotFoundException {
        // The cast throws ClassCastException if the object stored under "exhibition" is not a
        // GameModel.
        return (GameModel) loadObject("exhibition");
    }

    @Override
    public void create() {
        super.create();
        // When the CLEAR_PREFS flag is on, every stored preference, including the sound setting,
        // is wiped and flushed at each launch.
        if (Constants.CLEAR_PREFS) {
            getAssets().getPreferences().clear();
            getAssets().getPreferences().flush();
        }
        // Every Fonts value must be cached here before any screen content is built, because
        // GameAssets.getFont(Fonts) returns null for a type that createFont has not yet stored.
        for (Fonts f : Fonts.values()) {
            getAssets().createFont(f);
        }
        platformUtils.signIn(this);
        // setScreen has to come before setMenuContent, which casts the current screen to
        // GameScreen.
        setScreen(new GameScreen(this, getViewport()));
        setMenuContent();
    }

    /**
     * Both content switches assume the current screen is the GameScreen set in create; any other
     * screen would make the cast fail.
     */
    public void setMenuContent() {
        ((GameScreen) getScreen()).setMenuContent();
    }

    public void setGameContent(GameModel gameModel) {
        ((GameScreen) getScreen()).setGameContent(gameModel);
    }

    public GameAssets getAssets() {
        return ((GameAssets) getAssetManager());
    }

}
