/*
 * Draws the cue and its translucent shadow as one transformed group that follows the Cue model
 * every frame. act calls updatePosition with the current power, which shifts cue and shadow
 * sideways by spin, pulls them back along the aim by power, and rotates them to the cue angle.
 * animateStroke shrinks a stroke factor from 1 to 0 so the cue slides forward to the ball, then
 * runs the caller's callback. reset restores the factor for the next shot.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.Cue;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.ShotService;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.VisibleActor;

class CueActor extends BeelineGroup implements VisibleActor<Cue> {
	private final GameModelService gameModelService = new GameModelService();
	private final ShotService shotService = new ShotService();
	/**
	 * Multiplies power when placing the cue: 1 draws it back the full power, 0 brings the tip to
	 * its resting offset. Only animateStroke and reset change it.
	 */
	private float strokeAnimationFactor = 1;
	private GameModel gameModel;
	private Cue cueModel;
	private final BeelineActor shadow;
	private final BeelineActor cue;

	public CueActor(GameAssets assets, GameModel gameModel) {
		this.gameModel = gameModel;
		setTransform(true);
		cueModel = this.gameModel.getCue();
		final float cueLength = cueModel.getLength() * Constants.INCH_TO_PIXEL;
		// Sprite widths grow in proportion to the cue's length in pixels.
		final float scale = (cueLength / 38.9f);
		shadow = new BeelineActor(assets.createSprite(() -> "cueshadow"), 1.5f * scale, 1F * cueLength);
		shadow.setOrigin(getWidth()/2f, 0f);
		shadow.getColor().a = 0.25F;
		cue = new BeelineActor(assets.createSprite(() -> "cue"), scale, cueLength);
		// Aligns the cue's top with the shadow's top, so both hang down from the same end.
		cue.setPosition(shadow.getWidth() / 2f, shadow.getHeight(), Align.top);
		addActor(shadow);
		addActor(cue);
		setSize(shadow.getWidth(), shadow.getHeight());
	}

	@Override
	public Cue getModel() {
		return cueModel;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		updatePosition(getModel().getPower());
	}
	
	public void animateStroke(SnookerTableActor tableActor, Runnable runnable) {
		RunnableAction action = new RunnableAction();
		action.setRunnable(runnable);
		addAction(Actions.sequence(
				new TemporalAction(0.3f, Interpolation.sineIn) {
					@Override protected void update(float percent) {
						strokeAnimationFactor = (1f - percent);
					}
				},
				action));
	}
	
	public void updatePosition() {
		updatePosition(cueModel.getPower());
	}

	public void updatePosition(float power) {
		// Spin values stay within about ±0.5 (see CueBallSpinActor), so adding 0.5 gives a 0 to 1
		// offset; zero spin places the cue 7.5 px across, and the shadow moves by both offsets.
		float shadowX = ((cueModel.getSpinY() + 0.5F) * 10F);
		float cueX = (cueModel.getSpinX() + 0.5F) * 15F;
		shadow.setX(shadowX + cueX);
		cue.setX(cueX);
		float strokePower = power * strokeAnimationFactor;
		// Origin and position both include stroke distance plus 15, so the group pivots on the
		// model's point. With power 10 and factor 1, the top sits 25 px from it along the aim.
		setOrigin(getWidth() / 2F + 3, getHeight() + strokePower + 15);
		setPosition(getModel().getPoint().x * Constants.INCH_TO_PIXEL + (-3), getModel().getPoint().y * Constants.INCH_TO_PIXEL - (strokePower + 15), Align.top);
		setRotation(-getModel().getAngle());
	}

	public void reset() {
		strokeAnimationFactor = 1;
	}
	
	
}
