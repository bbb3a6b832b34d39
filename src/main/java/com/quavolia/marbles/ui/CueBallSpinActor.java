/*
 * Lets the player pick cue-ball spin by touching or dragging on an enlarged cue ball image. Each
 * touch down, touch up or drag moves a black tip marker, clamped to stay inside the image. The
 * marker's position is turned into spin values centred on zero and written to the game's Cue, then
 * every game event listener gets onShotChanged. reset zeroes the spin and recentres the marker
 * without notifying anyone.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.core.GameModel;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;

class CueBallSpinActor extends BeelineGroup {
	private final BeelineActor tipPosition;
	private GameModel gameModel;
	private final BeelineActor cueBall;

	public CueBallSpinActor(GameAssets assets, GameModel gameModel) {
		tipPosition = new BeelineActor(assets.createSprite(() -> "circle"), 20f, 20f);
		this.gameModel = gameModel;
		tipPosition.setTouchable(Touchable.disabled);
		tipPosition.setColor(Color.BLACK);
		cueBall = new BeelineActor(assets.createSprite(() -> "cueball"), 250F, 250F);
		// Removes any listeners already on the sprite, so only the ones added below react to
		// touches.
		cueBall.clearListeners();
		cueBall.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				repositionTip(x, y);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				repositionTip(x, y);
			}
		});
		cueBall.addListener(new DragListener() {
			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				super.drag(event, x, y, pointer);
				repositionTip(x, y);
			}
		});
		addActor(cueBall);
		addActor(tipPosition);
		// Centring the tip at construction also writes zero spin to the cue and notifies
		// listeners: 125/250 - 0.5 = 0.
		repositionTip(cueBall.getWidth() / 2F, cueBall.getHeight() / 2F);
		setSize(cueBall.getWidth(), cueBall.getHeight());
	}
	
	public void reset() {
		this.gameModel.getCue().setSpinX(0F);
		this.gameModel.getCue().setSpinY(0F);
		// Unlike repositionTip, this sends no onShotChanged event.
		tipPosition.setPosition(getWidth() / 2F, getHeight() / 2F, Align.center);
	}

	private void repositionTip(float x, float y) {
		float leftX = 0;
		float bottomY = 0;
		// Clamps to a square inset by half the marker's size. With a 250 ball and a 20 marker, x
		// stays within 10..240, so spin stays within -0.46..0.46.
		float rightX = cueBall.getWidth() - tipPosition.getWidth() / 2f;
		float topY = cueBall.getHeight() - tipPosition.getHeight() / 2f;
		leftX += tipPosition.getWidth() / 2f;
		bottomY += tipPosition.getHeight() / 2f;
		if (x > rightX) {
			x = rightX;
		} else if (x < leftX) {
			x = leftX;
		}
		if (y > topY) {
			y = topY;
		} else if (y < bottomY) {
			y = bottomY;
		}

		tipPosition.setPosition(x, y, Align.center);

		final float spinX = ((x / cueBall.getWidth()) - 0.5F);
		final float spinY = ((y / cueBall.getHeight()) - 0.5F);

		this.gameModel.getCue().setSpinX(spinX);
		this.gameModel.getCue().setSpinY(spinY);
		// Fires on every spin change, including each drag step.
		this.gameModel.getGameEventListeners().stream().forEach(listener -> listener.onShotChanged());
	}
}
