/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A sprite drawn at the actor's size, colour, origin, scale and rotation.
 */
public class BeelineActor extends Actor implements TouchHooks.Hooks {
    private final Sprite sprite;

    public BeelineActor(Sprite sprite) {
        this(sprite, sprite.getWidth(), sprite.getHeight());
    }

    public BeelineActor(Sprite sprite, float width, float height) {
        this.sprite = sprite;
        setSize(width, height);
        addListener(new TouchHooks(this));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        sprite.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        sprite.setBounds(getX(), getY(), getWidth(), getHeight());
        sprite.setOrigin(getOriginX(), getOriginY());
        sprite.setScale(getScaleX(), getScaleY());
        sprite.setRotation(getRotation());
        sprite.draw(batch);
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }
}
