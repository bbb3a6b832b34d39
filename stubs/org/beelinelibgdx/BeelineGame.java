/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.beelinelibgdx.actors.BeelineAssetManager;
import org.beelinelibgdx.exception.BeelineLoadFailureException;
import org.beelinelibgdx.exception.BeelineLoadFileNotFoundException;

/**
 * A libGDX game laid out in a fixed virtual size that a viewport fits to the window. It loads the
 * assets on create() and keeps saved objects, one file a key, in ~/.beelinelibgdx/.
 */
public abstract class BeelineGame<T> extends Game {
    private static float width;
    private static float height;
    private final BeelineAssetManager assetManager;
    private Viewport viewport;

    public BeelineGame(float width, float height, BeelineAssetManager assetManager) {
        BeelineGame.width = width;
        BeelineGame.height = height;
        this.assetManager = assetManager;
    }

    public static float getWidth() {
        return width;
    }

    public static float getHeight() {
        return height;
    }

    @Override
    public void create() {
        viewport = new FitViewport(width, height);
        assetManager.loadAssets();
    }

    public Viewport getViewport() {
        return viewport;
    }

    public BeelineAssetManager getAssetManager() {
        return assetManager;
    }

    private FileHandle saveFile(String key) {
        return Gdx.files.external(".beelinelibgdx/" + key + ".sav");
    }

    public void saveObject(Object object, String key) {
        try (ObjectOutputStream out = new ObjectOutputStream(saveFile(key).write(false))) {
            out.writeObject(object);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot save " + key, e);
        }
    }

    public Object loadObject(String key) throws BeelineLoadFailureException, BeelineLoadFileNotFoundException {
        FileHandle file = saveFile(key);
        if (!file.exists()) {
            throw new BeelineLoadFileNotFoundException(key);
        }
        try (ObjectInputStream in = new ObjectInputStream(file.read())) {
            return in.readObject();
        } catch (Exception e) {
            throw new BeelineLoadFailureException(key, e);
        }
    }
}
