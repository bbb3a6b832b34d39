/*
 * Renders one cushion as a coloured rectangle in pixel space, plus corner sprites at its two ends.
 * A cushion wider than tall gets pieces at its left and right ends; any other gets them at its
 * bottom and top. Each piece's rotation comes from the cushion's bouncing angle and inverted flag.
 * A piece is added only when its x is more than 200 px from the table's middle.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.config.Constants;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.VisibleActor;

public class CushionActor extends BeelineGroup implements VisibleActor<Cushion> {
	private Cushion model;
	private final BeelineActor back;

	public CushionActor(GameAssets assets, Cushion model) {
		this.model = model;
		back = new BeelineActor(assets.createSprite(() -> "square"), model.getWidth() * Constants.INCH_TO_PIXEL, model.getHeight() * Constants.INCH_TO_PIXEL);
		back.setPosition(model.getPoint().x * Constants.INCH_TO_PIXEL, model.getPoint().y * Constants.INCH_TO_PIXEL);
		back.setColor(GameAssets.CUSHIONS);
		addActor(back);
		
		final float cornerPieceSize = 17.25F;
		// Offsets each piece half a cushion width from the rectangle's corner on both axes, in
		// inches before pixel conversion.
		final float cornerOffset = Cushion.CUSHION_WIDTH / 2F;
		final BeelineActor cornerPiece1 = new BeelineActor(assets.createSprite(() -> "cornercushion"), cornerPieceSize, cornerPieceSize);
		cornerPiece1.setOrigin(cornerPiece1.getWidth() / 2F, cornerPiece1.getHeight() / 2F);
		cornerPiece1.setColor(GameAssets.CUSHIONS);
		
		final BeelineActor cornerPiece2 = new BeelineActor(assets.createSprite(() -> "cornercushion"), cornerPieceSize, cornerPieceSize);
		cornerPiece2.setOrigin(cornerPiece2.getWidth() / 2F, cornerPiece2.getHeight() / 2F);
		cornerPiece2.setColor(GameAssets.CUSHIONS);
		
		// A cushion wider than tall is treated as horizontal.
		if(model.getWidth() > model.getHeight()) {
			cornerPiece1.setPosition((model.getPoint().x - cornerOffset) * Constants.INCH_TO_PIXEL, (model.getPoint().y + cornerOffset) * Constants.INCH_TO_PIXEL, Align.center);
			// Rotation starts from the bouncing angle; a non-inverted cushion turns the first
			// piece a further -90 and the second +90. With angle 0, not inverted, this gives 90
			// and 180; inverted gives 180 and 90.
			cornerPiece1.setRotation(model.getCushionAngleForBouncing() + 180F + (model.isInverted() ? 0 : -90));
			cornerPiece2.setPosition((model.getPoint().x + model.getWidth() + cornerOffset) * Constants.INCH_TO_PIXEL, (model.getPoint().y + cornerOffset) * Constants.INCH_TO_PIXEL, Align.center);
			cornerPiece2.setRotation(model.getCushionAngleForBouncing() + 180F - 90F + (model.isInverted() ? 0 : 90));
		} else {
			cornerPiece1.setPosition((model.getPoint().x + cornerOffset) * Constants.INCH_TO_PIXEL, (model.getPoint().y - cornerOffset) * Constants.INCH_TO_PIXEL, Align.center);
			cornerPiece1.setRotation(model.getCushionAngleForBouncing() + (model.isInverted() ? 0 : -90));
			cornerPiece2.setPosition((model.getPoint().x + cornerOffset) * Constants.INCH_TO_PIXEL, (model.getPoint().y + model.getHeight() + cornerOffset) * Constants.INCH_TO_PIXEL, Align.center);
			cornerPiece2.setRotation(model.getCushionAngleForBouncing() - 90F + (model.isInverted() ? 0 : 90));
		}
		// Corner pieces close to the table's middle are left out
		final float middleTable = 1053.75F;
		// getX after centred placement returns the left edge in pixels: a left edge at 1000 is
		// dropped, one at 800 is kept. Only x is tested, so pieces near the middle of either long
		// side are dropped.
		if(Math.abs(cornerPiece1.getX() - middleTable) > 200F) {
			addActor(cornerPiece1);
		}
		if(Math.abs(cornerPiece2.getX() - middleTable) > 200F) {
			addActor(cornerPiece2);
		}
		
		// The group's size is the rectangle's alone and ignores the corner pieces.
		setSize(back.getWidth(), back.getHeight());
	}

	public Cushion getModel() {
		return model;
	}
}
