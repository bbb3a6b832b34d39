/*
 * Scene2d group that draws one ball as stacked sprites scaled from the ball's diameter in inches.
 * From bottom to top these are a transparent selection glow three diameters wide, a
 * half-transparent shadow, the coloured body, a faint coloured aura and a reflection highlight.
 * The group is sized to the glow, and every other layer is centred in it. Selection makes the glow
 * pulse in the ball's colour, and each frame the highlight is rotated against a fixed table point.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.utils.MathUtils;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.VisibleActor;

/**
 * Class BallActor
 * 
 * Draws a snooker ball on the snooker table
 */
class BallActor extends BeelineGroup implements VisibleActor<Ball> {
    private boolean selected;
    private Ball ball;
    private final BeelineActor back;
    private final BeelineActor reflect;
    private final BeelineActor shadow;
    
    public BallActor(final GameAssets assets, final Ball ball) {
        this.ball = ball;

        // Starting at zero alpha, the glow is invisible until selection animates it. Its size sets
        // the group size used to centre the other layers.
        back = new BeelineActor(assets.createSprite(()->"circle"), ball.getDiameter() * 3f * Constants.INCH_TO_PIXEL, ball.getDiameter() * 3f * Constants.INCH_TO_PIXEL);
        back.getColor().a = 0f;
        this.addActor(back);
        setSize(back.getWidth(), back.getHeight());

        BeelineActor main = new BeelineActor(assets.createSprite(()->"circle"), ball.getDiameter() * Constants.INCH_TO_PIXEL, ball.getDiameter() * Constants.INCH_TO_PIXEL);
        main.setColor(ball.getBallType().getColor());
        main.setPosition(getWidth()/2f, getHeight()/2f, Align.center);

        BeelineActor aura = new BeelineActor(assets.createSprite(()->"cueball"), ball.getDiameter() * Constants.INCH_TO_PIXEL, ball.getDiameter() * Constants.INCH_TO_PIXEL);
        aura.setColor(ball.getBallType().getColor());
        aura.getColor().a = 0.25f;
        aura.setPosition(getWidth()/2f, getHeight()/2f, Align.center);

        reflect = new BeelineActor(assets.createSprite(()->"ballreflection"), main.getWidth(), main.getHeight());
        reflect.setOrigin(reflect.getWidth() / 2f, reflect.getHeight() / 2f);
        reflect.setPosition(getWidth()/2f, getHeight()/2f, Align.center);

        shadow = new BeelineActor(assets.createSprite(()->"ballshadow"), main.getWidth() * 1.5f, main.getHeight() * 1.5f);
        shadow.getColor().a = 0.5f;
        shadow.setPosition(getWidth()/2f, getHeight()/2f, Align.center);
        this.addActor(shadow);

        // Children draw in the order they were added, so the body covers the shadow and the
        // reflection ends up on top.
        this.addActor(main);
        this.addActor(aura);
        this.addActor(reflect);
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        // The rotation is the negated angle from the ball to the fixed point (70.25, 35), minus a
        // further 20 degrees, so it changes as the ball moves.
        reflect.setRotation(-MathUtils.getAngle(getModel().getPoint().x, getModel().getPoint().y, 70.25f, 35f) + -20f);
    }

	@Override
	public Ball getModel() {
        return ball;
    }

    /**
     * The pulse is added only when the ball is not already selected, which avoids stacking a
     * second endless alpha loop. The selected flag itself is left unchanged.
     */
    public void setSelectedAnimationOnly(final boolean animated) {
    	if (animated) {
    		if (!selected) {
	            back.addAction(Actions.forever(Actions.sequence(
		            Actions.alpha(0.3f, 0.4f),
		            Actions.alpha(0f, 0.4f))));
	            back.setColor(getModel().getBallType().getColor());
	        }
        } else {
            back.getColor().a = 0f;
            back.clearActions();
        }
    }

    /**
     * The animation call must come before the flag is updated, because it reads the old value to
     * decide whether to start the pulse.
     */
    public void setSelected(final boolean selected) {
        this.setSelectedAnimationOnly(selected);
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }
};
