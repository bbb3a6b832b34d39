/*
 * Vertical bar the player presses or drags to set cue power. The touch height within the bar
 * becomes a fraction of Constants.MAX_POWER, which is stored on the model's cue, passed to
 * GameModelService and announced to every game event listener through onShotChanged. refresh
 * always reads power back from the model, so the fill and percentage also reflect power set
 * elsewhere. disable blocks power changes but the bar still receives touches.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.BeelineNinePatch;

class PowerBar extends BeelineGroup {
    private final BeelineActor back;
    private final BeelineNinePatch power;
    private final GameLabel shotPowerPercentLabel;
    private boolean disabled;
    private final GameModelService gameModelService = new GameModelService();
    private GameModel gameModel;

    public PowerBar(GameAssets assets, GameModel gameModel, float height) {
        this.gameModel = gameModel;
        back = new BeelineActor(assets.createSprite(() -> "square"), 170, height);
        // Removes the actor's existing listeners so only the two added below handle input.
        back.clearListeners();
        back.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!disabled) {
                    changePower(x, y);
                }
                // Returns true even when disabled so the touch is claimed and later drag events
                // keep coming to this actor.
                return true;
            }
        });
        back.addListener(new DragListener() {
            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (!disabled) {
                    changePower(x, y);
                }
                // The super call keeps DragListener's own drag tracking running.
                super.touchDragged(event, x, y, pointer);
            }
        });
        back.setColor(new Color(GameAssets.BLUE).lerp(Color.BLACK, 0.5f));
        addActor(back);

        setSize(back.getWidth(), back.getHeight());
        // The fill starts at zero height; refresh sets its real height from the model.
        power = new BeelineNinePatch(assets.getButtonActorStyle(), back.getWidth(), 0);
        power.setTouchable(Touchable.disabled);
        addActor(power);


        GameLabel powerLabel = new GameLabel("SHOT", assets.getFont(Fonts.MEDIUM));
        powerLabel.setTouchable(Touchable.disabled);
        powerLabel.setFontScale(1f);
        powerLabel.getColor().a = 0.5f;
        powerLabel.setPositionAndResize(getWidth() / 2, getHeight(), Align.top);
        addActor(powerLabel);

        GameLabel powerLabel2 = new GameLabel("POWER", assets.getFont(Fonts.MEDIUM));
        powerLabel2.setTouchable(Touchable.disabled);
        powerLabel2.setFontScale(0.75f);
        powerLabel2.getColor().a = powerLabel.getColor().a;
        // The second title sits 10 pixels above the first one's bottom edge.
        powerLabel2.setPositionAndResize(getWidth() / 2, powerLabel.getY() + 10, Align.top);
        addActor(powerLabel2);

        shotPowerPercentLabel = new GameLabel("X", assets.getFont(Fonts.MEDIUM));
        shotPowerPercentLabel.setTouchable(Touchable.disabled);
        shotPowerPercentLabel.setFontScale(1.1f);
        shotPowerPercentLabel.getColor().a = 0.75f;
        addActor(shotPowerPercentLabel);

        refresh();

    }


    private void changePower(float x, float y) {
        // y is local to the bar, so the fraction is the touch height over the bar height: on a 500
        // pixel bar, y 250 gives 0.5, and a drag above the top (y 600, 1.2) clamps to 1, below the
        // bottom to 0.
        float h = y / back.getHeight();
        gameModel.getCue().setPower(Math.max(0f, Math.min(1f, h)) * Constants.MAX_POWER);
        gameModelService.setCuePowerRefreshError(gameModel, gameModel.getCue().getPower());
        gameModel.getGameEventListeners().stream().forEach(l -> l.onShotChanged());
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // At half of MAX_POWER this shows "50%" and fills half the bar's height.
        float shotPercent = gameModel.getCue().getPower() / Constants.MAX_POWER;
        shotPowerPercentLabel.setText(Math.round(shotPercent * 100f) + "%");
        power.setHeight(back.getHeight() * shotPercent);
        // The percentage rides on top of the fill, but its bottom edge never goes higher than 200
        // pixels below the bar's top.
        shotPowerPercentLabel.setPositionAndResize(getWidth() / 2, Math.min(getHeight() - 200, power.getY() + power.getHeight()), Align.bottom);
    }

    public void disable(boolean b) {
        // Passes the new state to the fill as well.
        disabled = b;
        power.setDisabled(disabled);
    }
}
