/*
 * Provides the exhibition setup screen, where the user chooses the two players and a race-to
 * length. Each picker writes its current choice straight into the shared GameModelConfig from
 * onItemChanged. The Start button reads that config, shows a popup if both sides are the same
 * player, and otherwise creates a 15-ball GameModel and hands it to the GameScreen. A back button
 * is added only when canGoBack is true.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.Player;
import com.quavolia.marbles.core.PlayerHelper;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.List;
import java.util.Random;

class GameModelConfigContent extends AbstractGameScreenContent {

    private GameModelService gameModelService = new GameModelService();

    public GameModelConfigContent(GameAssets assets, GameScreen gameScreen, GameModelConfig config, boolean canGoBack) {
        super(assets, gameScreen, "Exhibition");
        // The first list gets PLAYER1 inserted at the front and the second gets PLAYER2 appended
        // at the end, so each picker offers a different default entry.
        List<Player> players1 = PlayerHelper.getPlayers();
        players1.add(0, PlayerHelper.PLAYER1);
        List<Player> players2 = PlayerHelper.getPlayers();
        players2.add(PlayerHelper.PLAYER2);
        // The config is only updated when a picker reports a change, so its fields keep whatever
        // values the caller passed in until the user picks something.
        PlayerPicker player1Picker = new PlayerPicker(assets, "Player 1", players1) {
            @Override
            public void onItemChanged() {
                config.player1 = getSelectedItem();
            }
        };
        addActor(player1Picker);

        PlayerPicker player2Picker = new PlayerPicker(assets, "Player 2", players2) {
            @Override
            public void onItemChanged() {
                config.player2 = getSelectedItem();
            }
        };
        addActor(player2Picker);

        // The config's raceTo is set from this list only after the user changes the selection.
        AbstractPicker<Integer> raceToPicker = new AbstractPicker<Integer>(assets, "Race To", Lists.newArrayList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 13, 17, 18)) {
            @Override
            protected PickerModelHolder<Integer> createPickerModelHolder() {
                return new RaceToCard(assets);
            }

            @Override
            public void onItemChanged() {
                config.raceTo = getSelectedItem();
            }
        };
        addActor(raceToPicker);

        // The two player pickers sit 300 px either side of the centre, aligned away from it,
        // leaving a 600 px gap for the centred race-to picker.
        player1Picker.setPosition(Game.getWidth() / 2 - 300, Game.getHeight() / 2, Align.right);
        player2Picker.setPosition(Game.getWidth() / 2 + 300, Game.getHeight() / 2, Align.left);
        raceToPicker.setPosition(Game.getWidth() / 2, Game.getHeight() / 2, Align.center);

        GameButton startButton = new GameButton(assets, "Start") {

            @Override
            public void onTouchUp() {
                super.onTouchUp();
                GamePlayer gamePlayer1 = new GamePlayer(config.player1);
                GamePlayer gamePlayer2 = new GamePlayer(config.player2);
                Player p1 = gamePlayer1.getPlayer();
                Player p2 = gamePlayer2.getPlayer();
                // Players are compared by id, not by reference. A clash shows a popup and leaves
                // the user on this screen.
                if (p1.getId() == p2.getId()) {
                    GameModelConfigContent.this.showPopup(new AbstractPopup(assets, GameModelConfigContent.this, Game.getWidth() - 400, Game.getHeight() - 800, "Players must be different",
                            "The two players picked for the match must be different players and cannot be the same."));
                } else {
                    // The match uses the standard 15-ball layout and a new Random, along with the
                    // race length chosen in the config.
                    GameModel gameModel = gameModelService.create(SnookerTablePositionHelper.standard15balls(), config.raceTo, gamePlayer1, gamePlayer2, new Random());
                    gameScreen.setGameContent(gameModel);
                }
            }
        };
        addActor(startButton);

        // The back button is always built and positioned, but only added to the screen when
        // canGoBack is true.
        Actor back = createBackButton(assets);
        if (canGoBack) {
            addActor(back);
        }

        // Start sits left-aligned 50 px right of centre and back sits right-aligned 50 px left of
        // it, leaving a 100 px gap.
        startButton.setPosition(getWidth() / 2f + 50, 100f, Align.left);
        back.setPosition(getWidth() / 2f - 50, 100f, Align.right);
    }

}
