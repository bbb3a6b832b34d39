/*
 * Card describing one player: name and nation for everyone, plus potting, positional and safety
 * ratings for computer players. setModel rewrites every text and position, so one card can be
 * reused for different players. The labels hold placeholder text until the first setModel call.
 * Rows stack downward from the top-left corner, each 2 pixels below the one above, with rating
 * values in a second column that starts at the horizontal centre.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.core.ComputerPlayer;
import com.quavolia.marbles.core.Player;
import com.quavolia.marbles.core.PlayerHelper;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import java.util.stream.Collectors;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;

class PlayerCard extends BeelineGroup implements PickerModelHolder<Player> {

    private final BeelineActor back;
    private Player player;
    private final GameLabel playerNameLabel;
    private final GameLabel playerNationLabel;
    private final GameLabel playerPottingLabel;
    private final GameLabel playerPositionLabel;
    private final GameLabel playerSafetyLabel;
    private final GameLabel playerPottingLabelValue;
    private final GameLabel playerPositionLabelValue;
    private final GameLabel playerSafetyLabelValue;

    public PlayerCard(GameAssets assets) {
        back = new BeelineActor(assets.createSprite(() -> "square"), 600, 400);
        back.setColor(GameAssets.GREEN);
        addActor(back);
        setSize(back.getWidth(), back.getHeight());
        // "X" is a placeholder that setModel replaces.
        playerNameLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        playerNationLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        playerPottingLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        playerPositionLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        playerSafetyLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        playerPottingLabelValue = new GameLabel("X", assets.getFont(Fonts.MEDIUM_BORDER));
        playerPositionLabelValue = new GameLabel("X", assets.getFont(Fonts.MEDIUM_BORDER));
        playerSafetyLabelValue = new GameLabel("X", assets.getFont(Fonts.MEDIUM_BORDER));
        addActor(playerNameLabel);
        addActor(playerNationLabel);
        addActor(playerPottingLabel);
        addActor(playerPositionLabel);
        addActor(playerSafetyLabel);
        addActor(playerPottingLabelValue);
        addActor(playerPositionLabelValue);
        addActor(playerSafetyLabelValue);
    }

    /**
     * Returns the same player as getModel.
     */
    public Player getPlayer() {
        return player;
    }

    @Override
    public Player getModel() {
        return player;
    }

    @Override
    public void setModel(Player player) {
        this.player = player;
        playerNationLabel.setText(player.getNation().getName());

        playerNameLabel.setPositionAndResize(20, getHeight() - 20, Align.topLeft);
        playerNationLabel.setPositionAndResize(20, playerNameLabel.getY() - 2, Align.topLeft);

        if (this.player instanceof ComputerPlayer) {
            ComputerPlayer cpuPlayer = (ComputerPlayer) this.player;
            // The number is this player's 1-based position among the ComputerPlayer entries of
            // PlayerHelper.getPlayers(); a player not in that list would show 0, because indexOf
            // returns -1.
            int playerNumber = PlayerHelper.getPlayers().stream().filter(player1 -> player1 instanceof ComputerPlayer).collect(Collectors.toList()).indexOf(player) + 1;
            playerNameLabel.setText(playerNumber + ". " + this.player.getName() + " (CPU)");
            playerPottingLabel.setText("Potting");
            playerPositionLabel.setText("Positional");
            playerSafetyLabel.setText("Safety");
            playerPottingLabel.setPositionAndResize(20, playerNationLabel.getY() - 2, Align.topLeft);
            playerPositionLabel.setPositionAndResize(20, playerPottingLabel.getY() - 2, Align.topLeft);
            playerSafetyLabel.setPositionAndResize(20, playerPositionLabel.getY() - 2, Align.topLeft);

            int playerPotting = cpuPlayer.getPotting();
            int playerPosition = cpuPlayer.getPosition();
            int playerSafety = cpuPlayer.getSafety();
            playerPottingLabelValue.setText(playerPotting);
            playerPositionLabelValue.setText(playerPosition);
            playerSafetyLabelValue.setText(playerSafety);
            // Each value uses the same y reference as its row label, so the two columns line up.
            playerPottingLabelValue.setPositionAndResize(getWidth() / 2, playerNationLabel.getY() - 2, Align.topLeft);
            playerPositionLabelValue.setPositionAndResize(getWidth() / 2, playerPottingLabel.getY() - 2, Align.topLeft);
            playerSafetyLabelValue.setPositionAndResize(getWidth() / 2, playerPositionLabel.getY() - 2, Align.topLeft);


            // Ratings of 80 or less give 0 (red), and each point above 80 adds 0.05 toward yellow,
            // so 90 gives 0.5 and 100 gives full yellow.
            float pottingBlend = Math.max(0, playerPotting - 80) / 20f;
            float positionBlend = Math.max(0, playerPosition - 80) / 20f;
            float safetyBlend = Math.max(0, playerSafety - 80) / 20f;
            // lerp changes the Color it is called on, so a new copy keeps the shared RED constant
            // unchanged.
            playerPottingLabelValue.setColor(new Color(GameAssets.RED).lerp(GameAssets.YELLOW, pottingBlend));
            playerPositionLabelValue.setColor(new Color(GameAssets.RED).lerp(GameAssets.YELLOW, positionBlend));
            playerSafetyLabelValue.setColor(new Color(GameAssets.RED).lerp(GameAssets.YELLOW, safetyBlend));
        } else {
            playerNameLabel.setText(this.player.getName() + " (Human)");
            // Human players have no ratings; clearing all six rating labels removes text left from
            // a previous computer model.
            playerPottingLabel.setText("");
            playerPositionLabel.setText("");
            playerSafetyLabel.setText("");

            playerPottingLabelValue.setText("");
            playerPositionLabelValue.setText("");
            playerSafetyLabelValue.setText("");
        }
    }
}
