/*
 * Shows a dark panel with labels and a column of tappable circles, one for each ball type
 * GamePlayerService reports as valid for the active player. afterShot rebuilds that column and
 * then calls onShotChanged. Tapping a circle records its type as the active player's nominated
 * ball and calls onShotChanged, which dims every circle except the nominated one. The types and
 * actors lists are kept parallel by index, so onShotChanged depends on afterShot having filled
 * both together.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GamePlayerService;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import java.util.List;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;

class NominateBallGroup extends BeelineGroup {
    private final GamePlayerService gamePlayerService = new GamePlayerService();
    /**
     * Valid ball types from the most recent afterShot; entry i belongs to the circle at actors
     * index i.
     */
    private List<Ball.BallType> types;
    /**
     * Holds only the touchable circles, not the cue overlays, so its indexes line up with types.
     */
    private List<BeelineActor> actors = Lists.newArrayList();

    private GameAssets assets;
    private GameModel gameModel;
    private final BeelineGroup ballActorGroup;


    public NominateBallGroup(GameAssets assets, GameModel gameModel) {
        this.assets = assets;
        this.gameModel = gameModel;
        BeelineActor back = new BeelineActor(assets.createSprite(() -> "square"), 100, 550);
        back.setColor(Color.DARK_GRAY);
        back.setTouchable(Touchable.disabled);
        addActor(back);
        setSize(back.getWidth(), back.getHeight());

        GameLabel topLabel = new GameLabel("NOMINATED", assets.getFont(Fonts.MEDIUM));
        topLabel.setFontScale(0.3f);
        topLabel.setPositionAndResize(back.getWidth() / 2, back.getHeight() + 40, Align.bottom);
        addActor(topLabel);


        GameLabel ballLabel = new GameLabel("BALL", assets.getFont(Fonts.MEDIUM));
        ballLabel.setFontScale(0.75f);
        ballLabel.setPositionAndResize(back.getWidth() / 2, back.getHeight() - 4, Align.bottom);
        addActor(ballLabel);


        ballActorGroup = new BeelineGroup();
        addActor(ballActorGroup);

        // ballActorGroup must exist before this call, and the call fills types and actors so
        // onShotChanged never runs on empty lists.
        afterShot();


    }

    public void onShotChanged() {
        for (int i = 0; i < types.size(); i++) {
            // With no nomination every circle is dimmed; otherwise only the circle whose type
            // equals the nomination stays fully opaque and the rest drop to 0.25 alpha.
            boolean show = gameModel.getActiveGamePlayer().getNominatedBall() == null ? false : gameModel.getActiveGamePlayer().getNominatedBall().equals(types.get(i));
            actors.get(i).getColor().a = show ? 1f : 0.25f;
        }
    }

    public void afterShot() {
        // Both containers are emptied so circles from an earlier, larger set of valid types do not
        // linger.
        ballActorGroup.clearChildren();
        actors.clear();
        int count = 0;
        // types is assigned in the loop header, so the list being iterated is the same one the
        // touch handlers and onShotChanged index into.
        for (Ball.BallType ballType : types = gamePlayerService.getValidBallTypes(gameModel, gameModel.getActiveGamePlayer())) {
            // Copies the loop index into an effectively final local so the anonymous handler can
            // capture it.
            int finalCount = count;
            BeelineActor beelineActor = new BeelineActor(assets.createSprite(() -> "circle"), 80, 80) {
                @Override
                public void onTouchUp() {
                    super.onTouchUp();
                    gamePlayerService.setNominatedBall(gameModel, gameModel.getActiveGamePlayer(), types.get(finalCount));
                    NominateBallGroup.this.onShotChanged();
                }
            };

            beelineActor.setColor(ballType.getColor());
            // Circles stack upward with a 10 pixel gap; at width 80 they sit at y 0, 90, 180 and
            // so on.
            beelineActor.setPosition(0, (beelineActor.getWidth() + 10) * count);

            // The overlay copies the circle's size, tint and position at 0.4 alpha; with touch
            // disabled, taps pass through it to the circle beneath.
            BeelineActor cue = new BeelineActor(assets.createSprite(() -> "cueball"), beelineActor.getWidth(), beelineActor.getHeight());
            cue.setColor(ballType.getColor());
            cue.getColor().a = 0.4f;
            cue.setTouchable(Touchable.disabled);
            cue.setPosition(beelineActor.getX(), beelineActor.getY());

            actors.add(beelineActor);

            ballActorGroup.addActor(beelineActor);
            ballActorGroup.addActor(cue);

            // The group grows on each pass to enclose the newest circle, so three circles give it
            // a size of 80 by 260.
            ballActorGroup.setSize(beelineActor.getX() + beelineActor.getWidth(), beelineActor.getY() + beelineActor.getHeight());

            count++;
        }
        // Centres the finished column inside the panel.
        ballActorGroup.setPosition(getWidth() / 2, (getHeight() / 2), Align.center);
        onShotChanged();
    }
}
