/*
 * Main menu content. The constructor adds a version label, a logo, a tagline, a three-by-three
 * grid of buttons and two invisible link touch areas along the bottom. Each button's onTouchUp
 * swaps the GameScreen content, opens a popup or calls the platform utilities. Exhibition tries to
 * resume a saved model and falls back to the set-up screen. Multiplayer first fetches a Status
 * through the platform utilities and posts its UI changes back to the libGDX thread. The grid is
 * positioned last, relative to the Multiplayer button, so every button is created before any is
 * placed.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Maps;
import com.quavolia.marbles.api.Status;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.Nation;
import com.quavolia.marbles.core.Player;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.Random;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.exception.BeelineLoadFileNotFoundException;

public class MenuContent extends AbstractGameScreenContent {

    /**
     * Used only by the Practice button, to build a fresh model on each tap.
     */
    private final GameModelService gameModelService = new GameModelService();
    /**
     * Kept as a field, unlike the other buttons, so getMultiplayer can expose it; it also anchors
     * the grid layout.
     */
    private final GameButton multiplayer;
    private final GameButton practice;
    private Game game;
    private GameAssets assets;

    public MenuContent(final Game game, GameAssets assets, GameScreen gameScreen) {
        super(assets, gameScreen);

        this.game = game;
        this.assets = assets;

        // The version text comes from the platform utilities and is placed by its top-left corner,
        // 20 px below the top edge.
        GameLabel versionLabel = new GameLabel("v" + game.getPlatformUtils().getVersionName(), assets.getFont(Fonts.MEDIUM));
        versionLabel.setPosition(30, Game.getHeight() - 20, Align.topLeft);
        addActor(versionLabel);

        BeelineActor logoActor = new BeelineActor(assets.createSprite(() -> "logo"));
        logoActor.setPosition(getWidth() / 2, getHeight() - 170, Align.center);
        addActor(logoActor);

        GameLabel quoteLabel = new GameLabel("\"The best way to improve your real life positional and tactical game!\"", assets.getFont(Fonts.MEDIUM));
        quoteLabel.setPositionAndResize(getWidth() / 2, getHeight() - 290, Align.top);
        addActor(quoteLabel);

        final GameButton exhibitionButton = new GameButton(assets, "Exhibition") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                try {
                    final GameModel gameModel = game.loadExhibition();
                    // A saved exhibition that is already over is not offered; the player goes
                    // straight to set-up. Otherwise the loaded model is kept for the popup's Load
                    // choice.
                    if (gameModel.isMatchOver()) {
                        newExhibition(game);
                    } else {
                        showPopup(new LoadOrNewPopup(assets, MenuContent.this, "Exhibition in progress", "You already have an existing Exhibition in progress, would you like to load this exhibition or start a new one?") {
                            @Override
                            protected void onLoad() {
                                // Resumes the loaded, unfinished model directly, skipping set-up.
                                gameScreen.setGameContent(gameModel);
                            }

                            @Override
                            protected void onNew() {
                                newExhibition(game);
                            }
                        });
                    }
                } catch (BeelineLoadFileNotFoundException e) {
                    // A missing save file just means there is nothing to resume, so a new
                    // exhibition starts with no warning popup.
                    e.printStackTrace();
                    newExhibition(game);
                } catch (Exception e) {
                    e.printStackTrace();
                    newExhibition(game);
                    // Any other load failure also starts a new exhibition. The notice is attached
                    // to the screen's content as it stands after newExhibition ran, rather than to
                    // this menu.
                    getScreen().getScreenContent().showPopup(new CannotLoadPopup(assets, getScreen().getScreenContent(), "Exhibition"));
                }
            }
        };
        addActor(exhibitionButton);

        multiplayer = new GameButton(assets, "Multiplayer") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // The request reports back through callbacks. Each branch wraps its UI work in
                // Gdx.app.postRunnable so that scene2d actors are changed on the libGDX
                // application thread.
                game.getPlatformUtils().<Status>get(null, status -> {
                    // Only codes listed in Constants.VALID_API_VERSION_CODES open the lobby; any
                    // other code shows the out-of-date popup.
                    if (Constants.VALID_API_VERSION_CODES.contains(status.apiCode)) {
                        Gdx.app.postRunnable(() -> getScreen().setMultiplayerLobbyContent(game));
                    } else {
                        Gdx.app.postRunnable(() -> {
                            AbstractPopup popup = new AbstractPopup(assets, MenuContent.this, Game.getWidth() - 400, Game.getHeight() - 700, "Game is out of date", "You cannot play multiplayer until you have updated to the latest version of the snooker simulator in the Play Store");
                            showPopup(popup);
                        });
                    }
                }, error -> Gdx.app.postRunnable(() -> {
                    AbstractPopup popup = new AbstractPopup(assets, MenuContent.this, Game.getWidth() - 500, Game.getHeight() - 800, "Multiplayer currently unavailable", "Unable to connect to the multiplayer lobby, please try again later.");
                    showPopup(popup);
                }), "", Maps.newHashMap(), Status.class);
            }
        };
        addActor(multiplayer);

        GameButton careerButton = new GameButton(assets, "Career") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // The button is disabled right after creation and never re-enabled in this
                // constructor, so a tap only shows the not-yet-developed popup.
                if (isDisabled()) {
                    AbstractPopup popup = new AbstractPopup(assets, MenuContent.this, Game.getWidth() - 400, Game.getHeight() - 800, "Feature does not yet exist", "I have not yet developed this feature, although I intend to given the game has enough interest and players. Join the Facebook community and let me know your suggestions.");
                    showPopup(popup);
                }
            }
        };
        careerButton.setDisabled(true);
        addActor(careerButton);

        practice = new GameButton(assets, "Practice") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // Each tap builds a new model from standard15balls() with two local placeholder
                // players and an unseeded Random. Undo is switched on before the model reaches the
                // game screen, so it is available from the first shot.
                GameModel model = gameModelService.create(SnookerTablePositionHelper.standard15balls(), 50, new GamePlayer(new Player("-1", "Player 1", Nation.ENGLAND)), new GamePlayer(new Player("-2", "Player 2", Nation.ENGLAND)), new Random());
                model.setUndoAvailable(true);
                gameScreen.setGameContent(model);
            }
        };
        addActor(practice);

        GameButton lessonsButton = new GameButton(assets, "Lessons") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // Creates a new LessonsContent on every tap, so no lesson screen state carries
                // over between visits.
                gameScreen.setScreenContent(new LessonsContent(game, assets, getScreen()));
            }
        };
        addActor(lessonsButton);

        GameButton challengesButton = new GameButton(assets, "Challenges") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                gameScreen.setScreenContent(new ChallengesContent(game, assets, getScreen()));
            }
        };
        addActor(challengesButton);

        GameButton leaderboardsButton = new GameButton(assets, "Leaderboards") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                game.getPlatformUtils().showAllLeaderboards(game);
            }
        };
        addActor(leaderboardsButton);

        GameButton achievementsButton = new GameButton(assets, "Achievements") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                game.getPlatformUtils().showAllAchievements(game);
            }
        };
        addActor(achievementsButton);

        GameButton optionsButton = new GameButton(assets, "Options") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                showPopup(new OptionsPopup(game, assets, MenuContent.this));
            }
        };
        addActor(optionsButton);

        // A tap target built from the plain square sprite, with getWidth() / 2 and 280 passed to
        // the constructor. The icon drawn over it is not touchable, so taps on the icon land here.
        BeelineActor fbTouchArea = new BeelineActor(assets.createSprite(() -> "square"), getWidth() / 2, 280) {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                game.getPlatformUtils().openFB("100000000000000", "ExamplePage");
            }
        };
        fbTouchArea.setPosition(0, 0);
        fbTouchArea.setColor(Color.BLACK);
        // Alpha 0 hides the black square while leaving it touchable.
        fbTouchArea.getColor().a = 0f;
        addActor(fbTouchArea);
        BeelineActor fbIcon = new BeelineActor(assets.createSprite(() -> "fb"), 655, 122);
        fbIcon.setTouchable(Touchable.disabled);
        fbIcon.setPosition(getWidth() / 4 + 140, 180, Align.center);
        addActor(fbIcon);


        BeelineActor discordTouchArea = new BeelineActor(assets.createSprite(() -> "square"), getWidth() / 2, 280) {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                game.getPlatformUtils().openLink("https://chat.example/invite");
            }
        };
        // Placed at half the width, beside the first link area at x 0, so the two targets sit side
        // by side along the bottom.
        discordTouchArea.setPosition(getWidth() / 2, 0);
        discordTouchArea.setColor(Color.BLACK);
        discordTouchArea.getColor().a = 0f;
        addActor(discordTouchArea);
        BeelineActor discordIcon = new BeelineActor(assets.createSprite(() -> "discord"));
        discordIcon.setScale(0.8f);
        discordIcon.setTouchable(Touchable.disabled);
        discordIcon.setPosition(getWidth() / 4 * 3 - 100, 55, Align.bottom);
        addActor(discordIcon);


        GameLabel discussionLabel = new GameLabel("Join the discussion on social media and help me improve the game!", assets.getFont(Fonts.MEDIUM));
        discussionLabel.setFontScale(0.8f);
        discussionLabel.setPositionAndResize(getWidth() / 2, 20, Align.bottom);
        discussionLabel.getColor().a = 0.5f;
        // Not touchable, so taps on the text reach whatever actor lies beneath it, such as the
        // link areas.
        discussionLabel.setTouchable(Touchable.disabled);
        addActor(discussionLabel);

        // Multiplayer is placed first because every other grid button is placed from it, or from a
        // button placed from it: Challenges hangs below Multiplayer, Achievements hangs below
        // Challenges, and each side button is set against its row's middle button. getX and getY
        // return the bottom-left corner whatever Align was used to set them.
        multiplayer.setPosition(getWidth() / 2, getHeight() / 2 + 100, Align.bottom);

        float horGap = 50;
        float verGap = 100;

        // For example, with multiplayer at x 900 and width 200, Exhibition's right edge sits at
        // 850 and Career's left edge at 1150. That leaves 50 px on each side, and all three share
        // one bottom y.
        exhibitionButton.setPosition(multiplayer.getX() - horGap, multiplayer.getY(), Align.bottomRight);
        careerButton.setPosition(multiplayer.getX() + multiplayer.getWidth() + horGap, multiplayer.getY(), Align.bottomLeft);

        // Align.topLeft at multiplayer.getY() - verGap puts this row's top edge 100 px below the
        // upper row's bottom edge, so the gap does not depend on button height.
        challengesButton.setPosition(multiplayer.getX(), multiplayer.getY() - verGap, Align.topLeft);
        lessonsButton.setPosition(challengesButton.getX() - horGap, challengesButton.getY(), Align.bottomRight);
        practice.setPosition(challengesButton.getX() + challengesButton.getWidth() + horGap, challengesButton.getY(), Align.bottomLeft);

        achievementsButton.setPosition(challengesButton.getX(), challengesButton.getY() - verGap, Align.topLeft);
        leaderboardsButton.setPosition(achievementsButton.getX() - horGap, achievementsButton.getY(), Align.bottomRight);
        optionsButton.setPosition(achievementsButton.getX() + achievementsButton.getWidth() + horGap, achievementsButton.getY(), Align.bottomLeft);
    }

    /**
     * Opens exhibition set-up with a fresh GameModelConfig. The no-save, finished-match, New and
     * load-failure paths all share it.
     */
    private void newExhibition(Game game) {
        GameModelConfig gameModelConfig = new GameModelConfig();
        getScreen().setGameModelConfigContent(game, gameModelConfig, true);
    }

    public GameButton getPractice() {
        return practice;
    }

    public GameButton getMultiplayer() {
        return multiplayer;
    }


    @Override
    public void onScreenSet() {
        super.onScreenSet();
        refresh();
    }
}
