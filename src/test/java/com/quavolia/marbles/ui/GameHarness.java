/*
 * Lets tests act on one or more headless games through screen touches, drags, key presses and
 * lookups of actors. Every read or change goes through call(), which runs it on the render thread
 * and waits up to 30 seconds. Game time moves only in play() and playUntil(), which step each
 * game's screen in sixtieths of a second, so runs repeat exactly. Tests give points in stage
 * coordinates with y growing upwards; these are flipped to screen y for the 1440-pixel-high
 * window.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.quavolia.marbles.PlatformUtils;
import org.beelinelibgdx.actors.BeelineNinePatch;
import com.quavolia.marbles.desktop.DesktopPlatformUtils;

import java.io.File;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

/**
 * Runs Game as the desktop start builds it, on libGDX's headless backend with a mocked GL, and
 * plays it as a player would: touches go through the stage at a point, so popups cover what is
 * under them. Everything runs on the render thread. Given several platforms, it runs a game for
 * each, side by side, as clients on one machine; on() picks the one played.
 */
class GameHarness implements AutoCloseable {
    /**
     * Always games.get(0). Input and lookups follow current instead.
     */
    final Game game;
    final List<Game> games = new ArrayList<>();
    /**
     * Installed as Gdx.net only after the HeadlessApplication is built, because that constructor
     * sets its own Net.
     */
    final Net net = mock(Net.class);
    private final HeadlessApplication app;
    /**
     * Index into games of the game that screen(), input and find() act on. It stays 0 unless on()
     * changes it.
     */
    private int current;

    GameHarness() {
        this(new DesktopPlatformUtils());
    }

    GameHarness(PlatformUtils... platforms) {
        // GL objects get ids, shaders compile and link, and report no attributes or uniforms
        GL20 gl = mock(GL20.class, withSettings().stubOnly().defaultAnswer(call ->
                call.getMethod().getReturnType() == int.class && !call.getMethod().getName().equals("glGetError") ? 1 : RETURNS_DEFAULTS.answer(call)));
        // glGetShaderiv writes its result into the buffer instead of returning it, so the default
        // answer cannot cover it. Compile and link status read 1; any other query reads 0.
        doAnswer(call -> {
            int name = call.getArgument(1);
            call.<IntBuffer>getArgument(2).put(0, name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        // Program queries also write into the buffer. Only link status reads 1.
        doAnswer(call -> {
            int name = call.getArgument(1);
            call.<IntBuffer>getArgument(2).put(0, name == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Set before any Game is built or created, so GL calls made at that point reach the mock.
        Gdx.gl = Gdx.gl20 = gl;
        for (PlatformUtils platform : platforms) {
            // All games exist before the application starts, so create() and render() see the
            // whole list.
            games.add(new Game(platform));
        }
        game = games.get(0);
        // The headless backend runs its loop on a thread named "HeadlessApplication", which call()
        // checks for. That thread calls create() on each game once, then render() repeatedly.
        app = new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                games.forEach(Game::create);
            }

            @Override
            public void render() {
                games.forEach(Game::render);
            }
        });
        Gdx.net = net;
        // a 2560x1440 window, whose frames pass no time: game time passes in play()
        Graphics graphics = mock(Graphics.class, withSettings().stubOnly());
        when(graphics.getWidth()).thenReturn(2560);
        when(graphics.getBackBufferWidth()).thenReturn(2560);
        when(graphics.getHeight()).thenReturn(1440);
        when(graphics.getBackBufferHeight()).thenReturn(1440);
        // Like Gdx.net, set after the application is built so that it replaces the headless
        // backend's own Graphics.
        Gdx.graphics = graphics;
        // Sizes every game's viewport to the 2560x1440 window and centres its camera, so stage and
        // screen points line up for touch().
        run(() -> games.forEach(each -> ((GameScreen) each.getScreen()).getViewport().update(2560, 1440, true)));
    }

    /**
     * A game started as on a new machine, no preferences and no saves, showing its menu.
     */
    static GameHarness startFresh() {
        // Deletes the files before the Game is built, so nothing an earlier test left behind is
        // loaded.
        forgetPreferencesAndSaves();
        GameHarness harness = new GameHarness();
        // One second of frames lets the first screen finish appearing before the test acts on it.
        harness.play(1);
        return harness;
    }

    static void forgetPreferencesAndSaves() {
        for (String folder : new String[]{".prefs", ".beelinelibgdx"}) {
            new FileHandle(new File(System.getProperty("user.home"), folder)).deleteDirectory();
        }
    }

    GameScreen screen() {
        // Uses current, so after on(1) every touch and lookup goes to the second game.
        return (GameScreen) games.get(current).getScreen();
    }

    GameHarness on(int game) {
        current = game;
        return this;
    }

    <T> T call(Supplier<T> supplier) {
        // Already on the render thread, so the supplier runs directly. Posting the task and
        // waiting here would block the very thread that has to run it.
        if (Thread.currentThread().getName().equals("HeadlessApplication")) {
            return supplier.get();
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        // Runs on the next pass of the render loop, and carries any exception back to the waiting
        // thread.
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(supplier.get());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            // A timeout, or a failure inside the supplier, becomes an AssertionError with the
            // cause attached, which fails the test.
            return result.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    void run(Runnable runnable) {
        call(() -> {
            runnable.run();
            return null;
        });
    }

    /**
     * Lets the given seconds of game time pass, in frames of a sixtieth of a second, and runs the
     * tasks the frames posted.
     */
    void play(float seconds) {
        playUntil(seconds, () -> false, false);
    }

    /**
     * Plays until the condition holds, for at most the given seconds of game time.
     */
    void playUntil(float seconds, Supplier<Boolean> condition) {
        playUntil(seconds, condition, true);
    }

    private void playUntil(float seconds, Supplier<Boolean> condition, boolean required) {
        // The condition is checked before each batch of six frames. playUntil(5, ...) therefore
        // allows at most 300 frames, in 50 batches, and play(1) runs exactly 60 frames in 10
        // batches.
        for (int frame = 0; frame < seconds * 60 && !call(condition); frame += 6) {
            run(() -> {
                // All six frames run inside one posted task, costing one thread hand-off instead
                // of six. Each frame steps every game by 1/60 s through act, so nothing is drawn.
                for (int i = 0; i < 6; i++) {
                    games.forEach(each -> ((GameScreen) each.getScreen()).act(1 / 60f));
                }
            });
        }
        // play() passes a condition that is never true and does not require it, so it simply runs
        // every frame.
        if (required && !call(condition)) {
            throw new AssertionError("not reached within " + seconds + " s");
        }
    }

    AbstractGameScreenContent content() {
        return call(() -> screen().getScreenContent());
    }

    void touch(float x, float y) {
        run(() -> {
            // Stage y grows upwards while screen y grows down from the top, so the stage point
            // (100, 40) is pressed at screen point (100, 1400).
            screen().touchDown((int) x, (int) (1440 - y), 0, 0);
            screen().touchUp((int) x, (int) (1440 - y), 0, 0);
        });
        // A second of frames after the release lets whatever the touch started run its course.
        play(1);
    }

    void drag(float fromX, float fromY, float toX, float toY) {
        run(() -> {
            screen().touchDown((int) fromX, (int) (1440 - fromY), 0, 0);
            // Ten evenly spaced drag events follow the press. From x 0 to x 100 they fall at 10,
            // 20 and so on up to 100, the last one at the release point.
            for (int step = 1; step <= 10; step++) {
                screen().touchDragged((int) (fromX + (toX - fromX) * step / 10), (int) (1440 - (fromY + (toY - fromY) * step / 10)), 0);
            }
            screen().touchUp((int) toX, (int) (1440 - toY), 0, 0);
        });
        play(0.2f);
    }

    void click(Actor actor) {
        // The actor's centre in stage coordinates, which touch() then converts to screen
        // coordinates.
        Vector2 centre = call(() -> actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        touch(centre.x, centre.y);
    }

    void click(String buttonText) {
        click(button(buttonText));
    }

    void key(int keycode) {
        run(() -> {
            screen().keyDown(keycode);
            screen().keyUp(keycode);
        });
        play(1);
    }

    /**
     * The topmost shown button with this text.
     */
    BeelineNinePatch button(String text) {
        List<BeelineNinePatch> buttons = find(BeelineNinePatch.class, button -> button.getText().toString().equals(text));
        if (buttons.isEmpty()) {
            throw new AssertionError("no button " + text);
        }
        // find lists actors in the order they are drawn, so the last match is drawn above the
        // others.
        return buttons.get(buttons.size() - 1);
    }

    boolean shows(String text) {
        // Matches a substring of the label text, and only among labels that find can see.
        return !find(Label.class, label -> label.getText().toString().contains(text)).isEmpty();
    }

    <A extends Actor> List<A> find(Class<A> type, Predicate<A> test) {
        return call(() -> {
            List<A> found = new ArrayList<>();
            collect(screen().getRoot(), type, test, found);
            return found;
        });
    }

    private <A extends Actor> void collect(Actor actor, Class<A> type, Predicate<A> test, List<A> found) {
        // A hidden actor is skipped together with everything inside it. A fully transparent actor
        // is skipped only when it is not a Group, so a transparent group is still searched.
        if (!actor.isVisible() || actor.getColor().a == 0 && !(actor instanceof Group)) {
            return;
        }
        // type.isInstance is checked first, so test only ever receives actors of the requested
        // type.
        if (type.isInstance(actor) && test.test(type.cast(actor))) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, test, found);
            }
        }
    }

    @Override
    public void close() {
        // Stops the headless render loop.
        app.exit();
    }
}
