/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sprites (sprites/NAME.png on the classpath), sounds, fonts, button styles and preferences. It
 * may be built before libGDX starts: nothing here touches Gdx until it is first used.
 */
public class BeelineAssetManager {
    private final Map<String, Texture> textures = new HashMap<>();
    private AssetManager manager;
    private BitmapFont font;
    private Skin skin;

    public BeelineAssetManager(PreGameLaunchConfig preGameLaunchConfig) {
    }

    public Preferences getPreferences() {
        return Gdx.app.getPreferences("beelinelibgdx");
    }

    public AssetManager getManager() {
        if (manager == null) {
            manager = new AssetManager();
        }
        return manager;
    }

    /**
     * Loads every sound of getSounds() and waits until they are ready.
     */
    public void loadAssets() {
        for (BeelineAssetPath sound : getSounds()) {
            getManager().load(sound.getAssetPath(), Sound.class);
        }
        getManager().finishLoading();
    }

    protected List<BeelineAssetPath> getSounds() {
        return new ArrayList<>();
    }

    public Sprite createSprite(BeelineAssetPath path) {
        return new Sprite(getTexture(path));
    }

    private Texture getTexture(BeelineAssetPath path) {
        return textures.computeIfAbsent(path.getAssetPath(), name -> {
            Texture texture = new Texture(Gdx.files.internal("sprites/" + name + ".png"));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            return texture;
        });
    }

    public TextButton.TextButtonStyle createNinePatchStyle(NinePatchStyleBuilder.NinePatchStyle ninePatchStyle) {
        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = createDrawable(ninePatchStyle.texture, ninePatchStyle.border);
        style.checked = createDrawable(ninePatchStyle.checkedTexture, ninePatchStyle.border);
        style.down = createDrawable(ninePatchStyle.pressedDownTexture, ninePatchStyle.border);
        style.disabled = createDrawable(ninePatchStyle.disabledTexture, ninePatchStyle.border);
        style.font = getDefaultFont();
        style.fontColor = Color.WHITE;
        return style;
    }

    private NinePatchDrawable createDrawable(BeelineAssetPath path, int border) {
        return path == null ? null : getNinePatchDrawable(new NinePatch(getTexture(path), border, border, border, border));
    }

    protected NinePatchDrawable getNinePatchDrawable(NinePatch patch) {
        return new NinePatchDrawable(patch);
    }

    /**
     * The font of buttons and of the skin's labels; subclasses give their own.
     */
    public BitmapFont getFont() {
        return new BitmapFont();
    }

    private BitmapFont getDefaultFont() {
        if (font == null) {
            font = getFont();
        }
        return font;
    }

    public Skin getSkin() {
        if (skin == null) {
            skin = new Skin();
            skin.add("default", new Label.LabelStyle(getDefaultFont(), Color.WHITE));
        }
        return skin;
    }
}
