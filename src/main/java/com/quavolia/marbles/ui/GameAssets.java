/*
 * Acts as the game's asset manager. It holds sound paths, table colours, button styles and fonts.
 * Sounds are named by path constants, and getSounds gives the list of all ten to the Beeline base
 * class while getSound fetches one by path. Fonts are built from fonts/font.ttf by getBitmapFont
 * and cached per Fonts value by createFont, so getFont(Fonts) only works after createFont has run
 * for that type. playRandomSounds schedules several randomly picked sounds on an actor, spaced
 * about a second apart.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.google.common.collect.Lists;
import com.quavolia.marbles.utils.Fonts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.beelinelibgdx.actors.BeelineAssetManager;
import org.beelinelibgdx.actors.BeelineAssetPath;
import org.beelinelibgdx.actors.NinePatchStyleBuilder;
import org.beelinelibgdx.actors.PreGameLaunchConfig;

public class GameAssets extends BeelineAssetManager {

    /**
     * Each path is both an entry in getSounds and the key that getSound looks up.
     */
    public static final String BUTTON = "sound/button.mp3";
    public static final String STROKE = "sound/stroke.wav";
    public static final String COLLISION = "sound/collision.wav";
    public static final String CUSHION = "sound/cushion.wav";
    public static final String POT = "sound/pot.wav";
    public static final String APPLAUSE1 = "sound/Applause 01.wav";
    public static final String APPLAUSE2 = "sound/Applause 02.wav";
    public static final String APPLAUSE3 = "sound/Applause 03.wav";
    public static final String APPLAUSE4 = "sound/Applause 04.wav";
    public static final String APPLAUSE5 = "sound/Applause 05.wav";

    public static Color BAIZE = Color.valueOf("#00c57d");
    public static Color CUSHIONS = Color.valueOf("#0abd1d");
    public static Color CUE = Color.valueOf("#e0e0e0");
    public static Color RED = Color.valueOf("#c6312d");
    public static Color DARK_RED = Color.valueOf("#7f201d");
    public static Color YELLOW = Color.valueOf("#ffde59");
    public static Color GREEN = Color.valueOf("#08840d");
    public static Color BROWN = Color.valueOf("#5d3705");
    public static Color CUSHION_WOOD = Color.valueOf("#50320a");
    public static Color BLUE = Color.valueOf("#4769c6");
    public static Color PINK = Color.valueOf("#ff66c4");
    public static Color CARPET = Color.valueOf("#8b2421");

    public static int HEADER_HEIGHT = 80;

    /**
     * Each call builds a fresh style object; none of the three style getters caches its result.
     */
    public TextButton.TextButtonStyle getTitleActorStyle() {
        return createNinePatchStyle(new NinePatchStyleBuilder().withTexture(() -> "square").withBorder(1).build());
    }

    /**
     * Checked uses the same texture as normal, so a checked button looks unchecked; only pressing
     * shows "gamebuttonchecked".
     */
    public TextButton.TextButtonStyle getButtonActorStyle() {
        return createNinePatchStyle(new NinePatchStyleBuilder().withTexture(() -> "gamebutton")
                .withCheckedTexture(() -> "gamebutton")
                .withPressedDownTexture(() -> "gamebuttonchecked")
                .withDisabledTexture(() -> "gamebuttondisabled")
                .withBorder(8).build());
    }

    /**
     * Differs from getButtonActorStyle only in showing "gamebuttonchecked" while checked, so the
     * toggled state stays visible.
     */
    public TextButton.TextButtonStyle getCheckableButtonActorStyle() {
        return createNinePatchStyle(new NinePatchStyleBuilder().withTexture(() -> "gamebutton")
                .withCheckedTexture(() -> "gamebuttonchecked")
                .withPressedDownTexture(() -> "gamebuttonchecked")
                .withDisabledTexture(() -> "gamebuttondisabled")
                .withBorder(8).build());
    }

    public GameAssets(PreGameLaunchConfig preGameLaunchConfig) {
        super(preGameLaunchConfig);
    }

    @Override
    protected NinePatchDrawable getNinePatchDrawable(NinePatch patch) {
        return super.getNinePatchDrawable(patch);
    }

    @Override
    protected List<BeelineAssetPath> getSounds() {
        return Lists.newArrayList(() -> STROKE, () -> COLLISION, () -> CUSHION, () -> POT,
                () -> APPLAUSE1, () -> APPLAUSE2, () -> APPLAUSE3, () -> APPLAUSE4, () -> APPLAUSE5,
                () -> BUTTON);
    }

    /**
     * libGDX's AssetManager.get throws if the path has not been loaded, so use the constants
     * listed in getSounds.
     */
    public Sound getSound(String path) {
        return getManager().get(path, Sound.class);
    }

    /**
     * Generates a new BitmapFont on every call; callers that want reuse go through createFont and
     * getFont(Fonts).
     */
    public Label.LabelStyle generateFont(Fonts f) {
        Label.LabelStyle ls = new Label.LabelStyle();
        ls.font = getBitmapFont(f);
        return ls;
    }

    /**
     * Each call opens the TTF file again and rasterises it at the pixel size and border width from
     * the Fonts value. Linear filtering keeps the text smooth when labels scale it with
     * setFontScale. The line height is forced to the pixel size.
     */
    private BitmapFont getBitmapFont(Fonts f) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = f.getSize();
        parameter.borderWidth = f.getBorder();
        BitmapFont font = generator.generateFont(parameter);
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        font.getData().setLineHeight(f.getSize());

        // Tighten letter spacing by two pixels per glyph
        for (BitmapFont.Glyph[] page : font.getData().glyphs) {
            // The glyph table is sparse: whole pages and single entries are null for characters
            // the font lacks. Both checks are needed, and a glyph with xadvance 30 ends at 28.
            if (page != null) {
                for (BitmapFont.Glyph glyph : page) {
                    if (glyph != null) {
                        glyph.xadvance = glyph.xadvance - 2;
                    }
                }
            }
        }
        generator.dispose(); // don't forget to dispose to avoid memory leaks!
        return font;
    }

    @Override
    public BitmapFont getFont() {
        // Builds a new MEDIUM_BORDER font each time it is asked for, rather than using the mFonts
        // cache.
        return getBitmapFont(Fonts.MEDIUM_BORDER);
    }

    /**
     * Cache filled by createFont, which Game.create calls once for every Fonts value.
     */
    private HashMap<Fonts, Label.LabelStyle> mFonts = new HashMap<>();

    public void createFont(Fonts type) {
        mFonts.put(type, generateFont(type));
    }

    /**
     * Returns null for a type that was never passed to createFont.
     */
    public Label.LabelStyle getFont(Fonts type) {
        return mFonts.get(type);
    }

    /**
     * Picks howMany sounds with replacement, so the same sound can repeat. An empty list with
     * howMany above zero makes nextInt(0) throw IllegalArgumentException.
     */
    public void playRandomSounds(Actor a, ArrayList<String> applauseSounds, int howMany, float volume) {
        Random random = new Random();
        for (int i = 0; i < howMany; i++) {
            int randomIndex = random.nextInt(applauseSounds.size());
            String randomSound = applauseSounds.get(randomIndex);
            RunnableAction r = new RunnableAction();
            r.setRunnable(() -> {
                getSound(randomSound).play(volume);
            });
            // Sound i starts after i seconds plus up to half a second of jitter; for howMany 3 the
            // delays fall in [0,0.5), [1,1.5) and [2,2.5). The sounds only play while actor a is
            // being acted on.
            a.addAction(Actions.sequence(Actions.delay(i * 1f + random.nextFloat() * 0.5f, r)));

        }
    }

}
