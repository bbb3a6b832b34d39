/*
 * Draws one player's name, frames, score, current break and points deficit, mirrored by the align
 * argument. The constructor builds the labels with placeholder text and then calls refresh.
 * refresh reads the GamePlayer and GameModel again, moves each label against the left or right
 * edge, and dims everything but the yellow square when this player is not active.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.api.User;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;

/**
 * This class displays the score for a particular player. Has two different alignments depending on whether this is
 * player 1 or 2.
 *
 */
public class GamePlayerScore extends BeelineGroup {

    /**
     * Align.left or Align.right; every x position in refresh is mirrored on this value.
     */
    private int align;
    private GamePlayer gamePlayer;
    private GameModel gameModel;
    private final GameModelService gameModelService = new GameModelService();
    private final GameLabel playerNameLabel;
    private final GameLabel framesLabel;
    private final GameLabel scoreLabel;
    private final GameLabel breakLabel;
    private final GameLabel foulPoints;
    private final BeelineActor back;

    public GamePlayerScore(final GameAssets assets, float width, float height, GameModel gameModel, GamePlayer gamePlayer, int align) {
        this.gameModel = gameModel;
        this.gamePlayer = gamePlayer;
        this.align = align;
        setSize(width, height);
        // A multiplayer user's rating is added in brackets, so "ALICE (1500)" for a rating of
        // 1500.
        String title = gamePlayer.getPlayer().getName().toUpperCase();
        User multiplayerUser = gamePlayer.getPlayer().getMultiplayerUser();
        if (multiplayerUser != null) {
            title = title + " (" + multiplayerUser.rating + ")";
        }

        playerNameLabel = new GameLabel(title, assets.getFont(Fonts.MEDIUM));
        playerNameLabel.setFontScale(0.8f);
        playerNameLabel.setMaxWidth(width * 0.6f);
        playerNameLabel.setPositionAndResize(align == Align.left ? 0 : getWidth(), getHeight() / 2, align);

        addActor(playerNameLabel);
        // A yellow square, height by height, added before scoreLabel so that it is drawn behind
        // the score.
        back = new BeelineActor(assets.createSprite(() -> "square"), height, height) {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // With CLICK_TO_POT on, tapping the square makes this player active and tells
                // every listener the score changed.
                if (Constants.CLICK_TO_POT) {
                    gameModel.setActivePlayer(gamePlayer);
                    gameModel.getGameEventListeners().stream().forEach(l -> l.onScoreChanged());
                }
            }
        };
        back.setColor(Color.YELLOW);
        addActor(back);

        scoreLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        scoreLabel.setColor(Color.BLACK);
        scoreLabel.setFontScale(1.25f);
        addActor(scoreLabel);

        framesLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        framesLabel.setFontScale(1);
        addActor(framesLabel);

        breakLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        breakLabel.setFontScale(0.6f);
        addActor(breakLabel);

        foulPoints = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        foulPoints.setFontScale(0.6f);
        addActor(foulPoints);

        // Replaces the "X" placeholders with real values straight away.
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        boolean active = this.gameModel.getActiveGamePlayer().equals(gamePlayer);

        this.framesLabel.setText(this.gamePlayer.getFrames());
        // Frames sit 85 px and the score 185 px from the inner edge; in a 625 px half the left
        // player's frames are at x 540 and the score at 440, while the right player's are at 85
        // and 185.
        this.framesLabel.setPositionAndResize(align == Align.left ? getWidth() - 85 : 85, getHeight() / 2, Align.center);

        this.scoreLabel.setText(this.gamePlayer.getScore());
        back.setPosition(align == Align.left ? getWidth() - 185 : 185, getHeight() / 2, Align.center);

        scoreLabel.setPositionAndResize(align == Align.left ? getWidth() - 185 : 185, getHeight() / 2, Align.center);

        // The break is the sum of the points of the balls potted in the current break; a zero
        // break shows blank text.
        int currentBreak = this.gamePlayer.getCurrentBreak().stream().mapToInt(b -> b.getBallType().getPoints()).sum();
        this.breakLabel.setText(currentBreak == 0 ? "" : "Break: " + currentBreak);
        this.breakLabel.setPositionAndResize(align == Align.left ? 0 : getWidth(), 25, align);

        GamePlayer otherPlayer = this.gamePlayer.equals(this.gameModel.getGamePlayer1()) ? this.gameModel.getGamePlayer2() : this.gameModel.getGamePlayer1();
        int points = this.gameModelService.getPointsRemaining(gameModel);
        int playerBehind = otherPlayer.getScore() - this.gamePlayer.getScore();
        // remaining is the points left minus the deficit. With 27 points left and a 60 to 20
        // score, the deficit is 40 and remaining is -13, so the text shows in pink. When this
        // player leads, the deficit is negative and the line stays hidden unless few points are
        // left.
        int remaining = points - playerBehind;
        this.foulPoints.setText(remaining < 10 ? playerBehind + " behind, " + points + " remaining" : "");
        this.foulPoints.setColor(remaining < 0 ? GameAssets.PINK : Color.WHITE);
        this.foulPoints.setPositionAndResize(align == Align.left ? 0 : getWidth(), getHeight() - 20, align);

        // The yellow square is never dimmed; only the five labels fade to 0.3 for the inactive
        // player.
        float alpha = active ? 1 : 0.3f;
        this.playerNameLabel.getColor().a = alpha;
        this.framesLabel.getColor().a = alpha;
        this.scoreLabel.getColor().a = alpha;
        this.breakLabel.getColor().a = alpha;
        this.foulPoints.getColor().a = alpha;
    }

}
