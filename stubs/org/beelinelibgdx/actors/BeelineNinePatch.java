/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;

/**
 * A button drawn from a nine-patch style (see BeelineAssetManager.createNinePatchStyle), with its
 * text centred: the pressed-down patch while touched, the disabled one while disabled.
 */
public class BeelineNinePatch extends Group implements TouchHooks.Hooks {
    private final TextButton.TextButtonStyle style;
    private final Label label;
    private final TouchHooks touchHooks = new TouchHooks(this);
    private boolean disabled;

    public BeelineNinePatch(TextButton.TextButtonStyle style, float width, float height) {
        this(style, width, height, "");
    }

    public BeelineNinePatch(TextButton.TextButtonStyle style, float width, float height, String text) {
        this.style = style;
        label = new Label(text, new Label.LabelStyle(style.font, style.fontColor));
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);
        addActor(label);
        setSize(width, height);
        addListener(touchHooks);
    }

    @Override
    protected void sizeChanged() {
        label.setSize(getWidth(), getHeight());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Drawable patch = disabled && style.disabled != null ? style.disabled : touchHooks.pressed && style.down != null ? style.down : style.up;
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        patch.draw(batch, getX(), getY(), getWidth(), getHeight());
        batch.setColor(Color.WHITE);
        super.draw(batch, parentAlpha);
    }

    public Label getLabel() {
        return label;
    }

    public CharSequence getText() {
        return label.getText();
    }

    public void setText(String text) {
        label.setText(text);
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void onTouchDown() {
    }

    @Override
    public void onTouchUp() {
    }
}
