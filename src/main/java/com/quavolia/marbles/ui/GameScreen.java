/*
 * Shows one content panel at a time over a full-screen backdrop and a black overlay. Changing
 * content can push the outgoing panel onto a breadcrumb stack. The outgoing panel plays its exit
 * action and is then removed, while the new panel plays its enter action and only then gets
 * onScreenSet. Going back pops the stack and slides the other way. Lessons and challenges are
 * turned into a GameModel by GameModelService and shown as game content, and releasing A or D
 * steers that game content.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.PlayerHelper;

import java.util.ListIterator;
import java.util.Random;
import java.util.Stack;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineRemovable;
import org.beelinelibgdx.screens.BeelineScreen;

public class GameScreen extends BeelineScreen {

    public static final Interpolation INTERPOLATION = Interpolation.exp5;
    public static final float DURATION = 0.4f;

    private final Game game;
    private Stack<AbstractGameScreenContent> breadcrumbStack;
    private AbstractGameScreenContent content;
    private GameModelService gameModelService = new GameModelService();

    public GameScreen(Game game, Viewport viewport) {
        super(viewport);
        this.game = game;
        breadcrumbStack = new Stack<AbstractGameScreenContent>();

        addActor(new BeelineActor(game.getAssets().createSprite(() -> "back"), Game.getWidth(), Game.getHeight()));

        BeelineActor background = new BeelineActor(game.getAssets().createSprite(() -> "square"), Game.getWidth(), Game.getHeight());
        background.setColor(Color.BLACK);
        // Alpha is cleared after setColor so the overlay starts invisible, then fades over two
        // seconds to black at 0.7 alpha.
        background.getColor().a = 0f;
        Color color = new Color(Color.BLACK);
        color.a = 0.7f;
        background.addAction(Actions.color(color, 2f, Interpolation.smooth));
        addActor(background);
    }

    protected void setScreenContentBack(AbstractGameScreenContent content) {
        // Back transition: the outgoing panel slides right off screen, and the new panel jumps one
        // width left and then slides right; with width W its x goes 0, -W, 0.
        setScreenContent(content, false, createSlideRightAction(),
                Actions.sequence(createSnapToLeftAction(), createSlideRightAction()));
    }

    protected void setScreenContent(AbstractGameScreenContent content) {
        setScreenContent(content, true);
    }

    protected void setScreenContent(AbstractGameScreenContent content, boolean addToBreadcrumbs) {
        setScreenContent(content, addToBreadcrumbs, createSlideLeftAction(),
                Actions.sequence(createSnapToRightAction(), createSlideLeftAction()));
    }

    protected void setScreenContentSnap(AbstractGameScreenContent content, boolean addToBreadcrumbs) {
        // Zero-length delays swap panels with no motion, but removal and onScreenSet still run as
        // action steps on the next act.
        setScreenContent(content, addToBreadcrumbs, Actions.delay(0f), Actions.delay(0f));
    }

    protected void setScreenContent(AbstractGameScreenContent content, boolean addToBreadcrumbs, Action exitAction, Action enterAction) {
        // On the very first call there is no current panel, so nothing is pushed, unset or
        // removed.
        if (this.content != null) {
            if (addToBreadcrumbs) {
                breadcrumbStack.add(this.content);
            }

            // The old panel is told it is unset at once, but it stays on stage until its exit
            // action finishes.
            this.content.onScreenUnset();
            this.content.addAction(Actions.sequence(exitAction, Actions.removeActor()));
        }
        this.content = content;
        // The position is reset because the enter actions are relative moves, which start at 0 and
        // must end back at 0.
        this.content.setPosition(0, 0);

        // onScreenSet runs only after the enter animation ends, so the panel is told once it is in
        // place.
        RunnableAction addAction = new RunnableAction();
        addAction.setRunnable(new Runnable() {
            @Override
            public void run() {
                GameScreen.this.content.onScreenSet();
            }
        });

        this.content.addAction(Actions.sequence(enterAction, addAction));

        addActor(this.content);

        // When a STANDARD panel arrives, TEMPORARY panels on top of the stack are dropped so that
        // going back skips them.
        if (this.content.getBreadcrumbBehaviour().equals(AbstractGameScreenContent.BreadcrumbBehaviour.STANDARD)) {
            removeAnyTemporaryScreenContentsUntilNextStandard();
        }

        refresh();
    }

    private void removeAnyTemporaryScreenContentsUntilNextStandard() {
        // Walks from the top of the stack down. For example, [S1, T1, T2] with T2 on top removes
        // T2 and T1 and stops at S1. An outgoing TEMPORARY panel that was just pushed is dropped
        // here too.
        ListIterator<AbstractGameScreenContent> iterator = breadcrumbStack.listIterator(breadcrumbStack.size());
        boolean done = false;
        while (iterator.hasPrevious() && !done) {
            AbstractGameScreenContent previous = iterator.previous();
            if (previous.getBreadcrumbBehaviour().equals(AbstractGameScreenContent.BreadcrumbBehaviour.TEMPORARY)) {
                iterator.remove();
            } else {
                done = true;
            }
        }
    }

    @Override
    public void render(float delta) {
        super.render(delta);
    }

    @Override
    public void refresh() {
        super.refresh();

        // Delegates to the current panel, so content must be set before the first refresh.
        getScreenContentAsRemoveable().refresh();
    }

    @Override
    public void onBack() {
        // The back key is handed to the panel, which decides whether to call goBackOneContent.
        getScreenContent().onBack();
    }

    public void goBackOneContent() {
        // On an empty stack this does nothing. The popped panel is shown without being pushed
        // again.
        if (!breadcrumbStack.isEmpty()) {
            AbstractGameScreenContent previousContent = breadcrumbStack.pop();
            setScreenContentBack(previousContent);
        }
    }

    @Override
    public BeelineRemovable getScreenContentAsRemoveable() {
        return content;
    }

    public AbstractGameScreenContent getScreenContent() {
        return content;
    }

    protected Actor getContentActor() {
        return content;
    }

    public void clearBreadcrumbs() {
        breadcrumbStack.clear();
    }

    /**
     * A move with no duration jumps a full screen width at once.
     */
    private MoveByAction createSnapToLeftAction() {
        return Actions.moveBy(-Game.getWidth(), 0);
    }

    private MoveByAction createSnapToRightAction() {
        return Actions.moveBy(Game.getWidth(), 0);
    }

    /**
     * Slides one screen width over DURATION seconds, easing with exp5.
     */
    private MoveByAction createSlideLeftAction() {
        return Actions.moveBy(-Game.getWidth(), 0, DURATION, INTERPOLATION);
    }

    private MoveByAction createSlideRightAction() {
        return Actions.moveBy(Game.getWidth(), 0, DURATION, INTERPOLATION);
    }

    public void setMenuContent() {
        // Passing false means the panel being replaced is not remembered, so back cannot return to
        // it.
        setScreenContent(new MenuContent(game, game.getAssets(), this), false);
    }

    public void setGameContentForLessonAndChallenge(Lesson lesson) {
        // Challenge is checked first because it is handled as a Lesson subtype.
        if (lesson instanceof Challenge) {
            setGameContentForChallenge((Challenge) lesson);
        } else {
            setGameContentForLesson(lesson);
        }
    }

    private void setGameContentForLesson(Lesson lesson) {
        // A plain lesson is a race to 1 between the fixed PLAYER1 and PLAYER2.
        GameModel gameModel = gameModelService.create(lesson.getSetup(), 1,
                new GamePlayer(PlayerHelper.PLAYER1),
                new GamePlayer(PlayerHelper.PLAYER2), new Random());
        setGameContent(gameModel);
    }

    private void setGameContentForChallenge(Challenge challenge) {
        GameModel gameModel = gameModelService.create(challenge.getSetup(), challenge.getRaceTo(),
                new GamePlayer(challenge.getPlayer1()),
                new GamePlayer(challenge.getPlayer2()), new Random());

        // Frames and scores are applied after creation so the challenge resumes from its given
        // standing.
        gameModel.getGamePlayer1().setFrames(challenge.getPlayer1Frames());
        gameModel.getGamePlayer2().setFrames(challenge.getPlayer2Frames());
        gameModel.getGamePlayer1().setScore(challenge.getPlayer1Score());
        gameModel.getGamePlayer2().setScore(challenge.getPlayer2Score());

        setGameContent(gameModel);
    }

    public void setGameModelConfigContent(Game game, GameModelConfig gameModelConfig, boolean multiplayer) {
        setScreenContent(new GameModelConfigContent(game.getAssets(), this, gameModelConfig, multiplayer));
    }

    public void setMultiplayerLobbyContent(Game game) {
        setScreenContent(new MultiLobbyContent(game, game.getAssets(), this), false);
    }

    public void setGameContent(GameModel gameModel) {
        setScreenContent(new GameContent(game, game.getAssets(), this, gameModel), true);
    }

    @Override
    public boolean keyUp(int keycode) {
        super.keyUp(keycode);
        if (getScreenContent() instanceof GameContent) {

            GameContent gameContent = (GameContent) getScreenContent();
            if (keycode == Input.Keys.A) {
                gameContent.left();
            } else if (keycode == Input.Keys.D) {
                gameContent.right();
            }
        }
        // Returns false so the key event is not reported as handled.
        return false;
    }

    @Override
    public boolean keyDown(int keycode) {
        super.keyDown(keycode);
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        super.touchDown(screenX, screenY, pointer, button);
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        super.touchDragged(screenX, screenY, pointer);
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        super.touchUp(screenX, screenY, pointer, button);
        return false;
    }
}
