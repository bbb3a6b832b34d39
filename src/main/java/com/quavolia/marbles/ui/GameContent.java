/*
 * Builds and drives the in-game screen: it lays out the table, power bar, nominate panel, spin
 * control, turn and shot buttons, score and optional shot clock, then advances the game model
 * every frame from act. It registers itself as a GameEventListener on the model, so model
 * callbacks such as pots, fouls, turn changes and frame or match end come back here, and many of
 * them are posted to the render thread with Gdx.app.postRunnable before touching actors. In online
 * matches a local shot, the opening state and each turn change are sent through
 * MultiplayerService, and the model's event count is bumped when each event is acknowledged; a
 * shot is played only after its events are acknowledged. The disableControls flag, set on each
 * turn change, locks the controls while a remote player is active.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.ComputerPlayer;
import com.quavolia.marbles.core.GameEventListener;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.GamePlayerService;
import com.quavolia.marbles.core.MultiPlayer;
import com.quavolia.marbles.core.Player;
import com.quavolia.marbles.core.ShotService;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;
import com.quavolia.marbles.utils.MathUtils;

import java.util.List;

import org.apache.commons.lang.SerializationUtils;
import org.beelinelibgdx.actors.BeelineLabel;
import org.beelinelibgdx.util.Point;

/**
 * Main game screen content.
 */
public class GameContent extends AbstractGameScreenContent implements GameEventListener {

    /**
     * Package-visible so FrameWonPopup and the foul popup buttons use these same service instances
     * rather than their own.
     */
    final MultiplayerService multiplayerService = new MultiplayerService();
    final GameModelService gameModelService = new GameModelService();

    private final GamePlayerService gamePlayerService = new GamePlayerService();
    private final ShotService shotService = new ShotService();

    /**
     * Package-visible together with gameModel so PassShotButton can send its pass event with the
     * same game and model.
     */
    Game game;
    private GameAssets assets;

    GameModel gameModel;

    private final SnookerTableActor snookerTableActor;
    private final BeelineLabel pocketTapHint;

    private final PowerBar powerBar;
    private final NominateBallGroup nominateBallGroup;
    private final CueBallSpinActor cueBallSpinActor;
    private final GameButton leftTurn;
    private final GameButton rightTurn;
    private final GameButton playShot;
    private final GameButton fastForwardButton;

    private final GameScore gameScore;
    private final GameButton resign;
    private final ShotClock shotClock;

    private final BeelineLabel debug;
    private final BeelineLabel title;
    private CommentaryBox commentaryBox;
    /**
     * Counts aim changes since the last stroke; above 20 the pocket tap hint starts flashing, and
     * onStroke sets it back to 0.
     */
    private int onAimChangedCounter;
    /**
     * Set by the Fast Fwd button and cleared in afterShot; while true, act runs eight model ticks
     * per frame instead of one.
     */
    private boolean fastForward;
    /**
     * Disable all controls for multiplayer games as they are set remotely
     */
    private boolean disableControls;

    /**
     * Controls are placed relative to the table or to controls built earlier (the turn buttons
     * from the spin actor, playShot from rightTurn, the score from the undo button), so the
     * construction order below matters for layout.
     */
    public GameContent(final Game game, GameAssets assets, GameScreen gameScreen, GameModel gameModel) {
        super(assets, gameScreen);
        this.game = game;
        this.assets = assets;
        this.gameModel = gameModel;
        // Subscribes this screen to the model callbacks implemented further down.
        gameModel.getGameEventListeners().add(this);

        snookerTableActor = new SnookerTableActor(game, assets, gameScreen, this, gameModel);
        snookerTableActor.setPosition((getWidth() / 2) - 20, (getHeight() / 2) + 120, Align.center);
        addActor(snookerTableActor);

        pocketTapHint = new BeelineLabel("Tap a ball, then a pocket to aim a pot", assets.getSkin());
        pocketTapHint.setTouchable(Touchable.disabled);
        pocketTapHint.setFontScale(0.7f);
        // Starts fully transparent; only the fade loop in setTapPocketHint makes it visible.
        pocketTapHint.getColor().a = 0;
        pocketTapHint.setPositionAndResize(snookerTableActor.getWidth() / 2, snookerTableActor.getHeight(), Align.bottom);
        snookerTableActor.addActor(pocketTapHint);

        powerBar = new PowerBar(assets, gameModel, snookerTableActor.getHeight());
        powerBar.setPosition(getWidth() - 20, snookerTableActor.getY(), Align.bottomRight);
        addActor(powerBar);

        nominateBallGroup = new NominateBallGroup(assets, gameModel);
        nominateBallGroup.setPosition(snookerTableActor.getX() / 2, snookerTableActor.getY() + (snookerTableActor.getHeight() / 2), Align.center);
        addActor(nominateBallGroup);

        cueBallSpinActor = new CueBallSpinActor(assets, gameModel);
        cueBallSpinActor.setPosition(getWidth() - 490, 25, Align.bottomRight);
        addActor(cueBallSpinActor);

        // While the button is held, down stays true and act turns the cue by -0.05 on every frame,
        // so holding it gives a continuous turn; nothing happens while disableControls is set for
        // a remote turn.
        leftTurn = new GameButton(assets, assets.getButtonActorStyle(), 150, 150, "<") {
            private boolean down;

            @Override
            public void onTouchDown() {
                super.onTouchDown();
                down = true;
            }

            @Override
            public void onTouchUp() {
                super.onTouchUp();
                down = false;
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                if(down && !disableControls) {
                    left();
                }
            }
        };
        leftTurn.setPosition(cueBallSpinActor.getX() - 20, cueBallSpinActor.getY() + (cueBallSpinActor.getHeight() / 2), Align.right);
        addActor(leftTurn);

        // Mirror of leftTurn: while held, act turns the cue by +0.05 each frame unless controls
        // are disabled.
        rightTurn = new GameButton(assets, assets.getButtonActorStyle(), 150, 150, ">") {
            private boolean down;

            @Override
            public void onTouchDown() {
                super.onTouchDown();
                down = true;
            }

            @Override
            public void onTouchUp() {
                super.onTouchUp();
                down = false;
            }

            @Override
            public void act(float delta) {
                super.act(delta);
                if(down && !disableControls) {
                    right();
                }
            }
        };
        rightTurn.setPosition(cueBallSpinActor.getX() + cueBallSpinActor.getWidth() + 20, cueBallSpinActor.getY() + (cueBallSpinActor.getHeight() / 2), Align.left);
        addActor(rightTurn);

        // On release the checks run in order: zero power shows a power popup, then a missing
        // nominated ball shows a nominate popup, and only if both pass and all balls are at rest
        // is the shot played; if the balls are still moving nothing happens.
        playShot = new GameButton(assets, 250, 250, "Take\nShot") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                if(!isDisabled()) {
                    if(gameModel.getCue().getPower() == 0) {
                        final AbstractPopup powerPopup = new AbstractPopup(assets, GameContent.this,
                                Game.getWidth() - 600, Game.getHeight() - 600, "Set your shot power", "You must set your shot power to greater than 0% otherwise the cue ball will not move!\n\nClick the power to the right side of the screen.");
                        showPopup(powerPopup);
                        setPopupPositionOverTable(powerPopup);
                    } else if(gameModel.getActiveGamePlayer().getNominatedBall() == null) {
                        final AbstractPopup nominatePopup = new AbstractPopup(assets, GameContent.this,
                                Game.getWidth() - 600, Game.getHeight() - 600, "Nominate Ball", "You must choose a ball to nominate from the left hand side of the screen before taking your shot.\n\nBalls are automatically nominated when aimed at.");
                        showPopup(nominatePopup);
                        setPopupPositionOverTable(nominatePopup);
                    } else if (gameModelService.isBallsAtRest(gameModel)) {
                        // The cue error is drawn once and passed both to the multiplayer
                        // simulation and to the local applyCueToBall, so the simulated result and
                        // the animated shot use the same error value.
                        float randomCueErrorDelta = shotService.getRandomCueErrorDelta(gameModel);
                        gameModel.getCue().setRandomCueErrorDelta(randomCueErrorDelta);

                        // The cue is applied to the ball only in the callback that
                        // animateStrokeAndPlayShot runs, so the model starts moving after the
                        // stroke animation rather than when the button is pressed.
                        Runnable runnable = () -> snookerTableActor.animateStrokeAndPlayShot(() -> {
                            shotService.applyCueToBall(gameModel, false, randomCueErrorDelta);
                        });

                        // Stays disabled until afterShot re-enables it, which blocks a second
                        // press while this shot is being sent, animated or played.
                        playShot.setDisabled(true);

                        if(gameModel.getMultiplayerMatch() != null) {
                            //Send 2 events
                            // - Play shot event; once acknowledged, simulate the shot on a copy of the game model.
                            // - Copy game state event with the result of the simulation;
                            //   once acknowledged, animate and play the shot locally.
                            multiplayerService.sendPlayShotEvent(game, gameModel, gameModel, (event) -> {
                                // Each acknowledged event increments the model's event count; the
                                // copy below is taken after the increment, so it carries the new
                                // count.
                                gameModel.setEventCount(gameModel.getEventCount() + 1);
                                // The shot is simulated on a serialized deep copy so the live
                                // model is left as it is until the animation plays; transient
                                // fields are not carried through Java serialization, so they are
                                // reset on the copy before simulating.
                                GameModel finalGameModel = (GameModel) SerializationUtils.clone(gameModel);
                                finalGameModel.resetTransientFields();
                                GameModel gameModelResult = shotService.simulateShotForMultiplayer(game, finalGameModel, randomCueErrorDelta);

                                multiplayerService.sendCopyGameStateEvent(game, gameModel, gameModelResult, (event2) -> {
                                    gameModel.setEventCount(gameModel.getEventCount() + 1);
                                    // Only after the simulated state has been acknowledged is the
                                    // local shot queued on the render thread, rather than run
                                    // inside the acknowledgement callback.
                                    Gdx.app.postRunnable(runnable);
                                });
                            });
                        } else {
                            //Apply the shot straight away as no multiplayer
                            runnable.run();
                        }
                    }
                }
            }

        };
        playShot.setPosition(rightTurn.getX()+rightTurn.getWidth() + 50, 20);
        addActor(playShot);

        fastForwardButton = new GameButton(assets, assets.getButtonActorStyle(), 250, 120, "Fast Fwd") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // Only sets the flag; act reads it to tick faster and afterShot clears it, so it
                // lasts for one shot.
                if(!fastForwardButton.isDisabled()) {
                    fastForward = true;
                }
            }
        };
        fastForwardButton.getLabel().setFontScale(0.8f);
        fastForwardButton.setPosition(leftTurn.getX() - 50, playShot.getY(), Align.bottomRight);
        // Fast forward runs eight model ticks per frame; it is turned off for online matches,
        // where the shot is played from the simulated state, unless FAST_FF_ON_MULTIPLAYER is on.
        fastForwardButton.setDisabled(gameModel.getMultiplayerMatch() != null && !Constants.FAST_FF_ON_MULTIPLAYER);
        addActor(fastForwardButton);

        GameButton undoButton = new GameButton(assets, assets.getButtonActorStyle(), 250, 120, "Undo") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                if(!isDisabled()) {
                    gameModelService.undoShot(gameModel);
                }
            }
        };
        // Undo is enabled when the model reports an undo as available, or always when
        // Constants.CHEAT is on; this is decided once, when the screen is built.
        undoButton.setDisabled(!gameModel.isUndoAvailable() && !Constants.CHEAT);
        undoButton.getLabel().setFontScale(0.8f);
        undoButton.setPosition(fastForwardButton.getX(), fastForwardButton.getY() + fastForwardButton.getHeight() + 10);
        addActor(undoButton);

        gameScore = new GameScore(assets, gameModel);
        gameScore.setPosition(undoButton.getX() - 50, undoButton.getY() + undoButton.getHeight(), Align.topRight);
        addActor(gameScore);

        resign = new GameButton(assets, assets.getButtonActorStyle(), 250, 120, "Resign\nFrame") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                if(!isDisabled()) {
                    // Yes hands the resignation to gameModelService.resignFrame and does not close
                    // this popup itself; No only closes it.
                    final AbstractPopup resignPopup = new AbstractPopup(assets, GameContent.this, 1800, 500, "Are you sure you wish to resign this frame?") {
                        @Override
                        protected List<Actor> getButtons(GameAssets assets) {
                            return Lists.<Actor>newArrayList(new GameButton(assets, "Yes") {
                                @Override
                                public void onTouchUp() {
                                    super.onTouchUp();
                                    gameModelService.resignFrame(game, gameModel);
                                }
                            }, new GameButton(assets, "No") {
                                @Override
                                public void onTouchUp() {
                                    super.onTouchUp();
                                    GameContent.this.closePopup();
                                }
                            });
                        }
                    };
                    showPopup(resignPopup);
                    setPopupPositionOverTable(resignPopup);
                }
            }
        };
        resign.getLabel().setFontScale(0.8f);
        resign.setPosition(gameScore.getX() + gameScore.getWidth()/2 + 10, gameScore.getY()-10, Align.topLeft);
        addActor(resign);

        GameButton optionsButton = new GameButton(assets, assets.getButtonActorStyle(), 250, 120, "Options") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                if(!isDisabled()) {
                    OptionsPopup optionsPopup = new OptionsPopup(game, assets, GameContent.this);
                    showPopup(optionsPopup);
                    setPopupPositionOverTable(optionsPopup);
                }
            }
        };
        optionsButton.getLabel().setFontScale(0.8f);
        optionsButton.setPosition(gameScore.getX() + gameScore.getWidth()/2 - 10, gameScore.getY() - 10, Align.topRight);
        addActor(optionsButton);

        shotClock = new ShotClock(game, assets, gameModel);
        shotClock.setPosition(50, optionsButton.getY());
        // The shot clock is built for every game and reset on each stroke, but it is only added to
        // the stage for online matches.
        if(gameModel.getMultiplayerMatch() != null) {
            addActor(shotClock);
        }

        debug = new BeelineLabel("", assets.getSkin());
        debug.setTouchable(Touchable.disabled);
        // The label is always built and its text is updated in act, but it is only shown when
        // Constants.DEBUG is on.
        if(Constants.DEBUG) {
            addActor(debug);
        }

        // Checked in order, so a game racing to 50 is titled Practice even if it has a lesson or
        // an online match; for example, a Lesson game with any other race-to value is titled
        // "Lesson " plus the lesson title.
        String titleText = "Exhibition";
        if(gameModel.getRaceTo() == 50) {
            titleText = "Practice";
        } else if(gameModel.getLesson() != null && gameModel.getLesson() instanceof Challenge) {
            titleText = "Challenge " + gameModel.getLesson().getTitle();
        } else if(gameModel.getLesson() != null && gameModel.getLesson() instanceof Lesson) {
            titleText = "Lesson " + gameModel.getLesson().getTitle();
        } else if(gameModel.getMultiplayerMatch() != null) {
            titleText = "Online Multiplayer";
        }

        title = new BeelineLabel(titleText, assets.getSkin());
        title.setTouchable(Touchable.disabled);
        title.setFontScale(0.7f);
        title.getColor().a = 0.5f;
        title.setPositionAndResize(snookerTableActor.getWidth() / 2, snookerTableActor.getHeight(), Align.bottom);
        snookerTableActor.addActor(title);

        // Any lesson game opens with its lesson popup centered over the table.
        if(gameModel.getLesson() != null) {
            LessonPopup lessonPopup = new LessonPopup(assets, this, gameModel.getLesson());
            showPopup(lessonPopup);
            setPopupPositionOverTable(lessonPopup);
        }

        commentaryBox = new CommentaryBox(assets, game, this, gameModel);

        // Runs the turn-change handling once for the starting player, so control locking,
        // commentary and, online, the turn change event also apply to the first turn.
        onActivePlayerChanged(gameModel.getActiveGamePlayer());

        // Only the local side of a fresh online match (event count 0, active player not a
        // MultiPlayer) sends the starting state; here the count is incremented straight away
        // instead of in the empty acknowledgement callback.
        if(gameModel.getEventCount() == 0 && gameModel.getMultiplayerMatch() != null && !(gameModel.getActiveGamePlayer().getPlayer() instanceof MultiPlayer)) {
            //First event of a new online match: send the starting game state
            multiplayerService.sendCopyGameStateEvent(game, gameModel, gameModel, (event)-> {
            });
            gameModel.setEventCount(gameModel.getEventCount() + 1);
        }

        // Online matches poll multiplayerService.refresh every 2 seconds, repeating for as long as
        // this actor runs its actions.
        if(gameModel.getMultiplayerMatch() != null) {

            RunnableAction action = new RunnableAction();
            action.setRunnable(()->multiplayerService.refresh(game, gameModel));

            addAction(Actions.forever(Actions.sequence(Actions.delay(2f), action)));
        }
    }

    /**
     * Centers the popup on the table's midpoint rather than on the whole screen.
     */
    private void setPopupPositionOverTable(AbstractPopup popup) {
        popup.setPosition(snookerTableActor.getX() + (snookerTableActor.getWidth() / 2), snookerTableActor.getY() + (snookerTableActor.getHeight() / 2), Align.center);
    }

    /**
     * Enabling starts a looping fade (to 0.75 alpha over 0.25 s, hold 0.5 s, back to 0 over 0.25
     * s) only when no action is running, so repeated calls never stack loops; disabling stops the
     * loop and hides the hint. The title shares the same spot above the table, so it is hidden
     * while the hint is on and shown at 0.5 alpha otherwise.
     */
    public void setTapPocketHint(boolean enabled) {
        if(enabled) {
            if(pocketTapHint.getActions().size == 0) {
                pocketTapHint.addAction(Actions.forever(Actions.sequence(Actions.alpha(.75f, 0.25f), Actions.delay(0.5F), Actions.alpha(0.0F, 0.25f))));
            }
        } else {
            pocketTapHint.clearActions();
            pocketTapHint.getColor().a = 0;
        }

        title.getColor().a = enabled ? 0f : 0.5f;
    }

    public int getOnAimChangedCounter() {
        return onAimChangedCounter;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // With fastForward on, the model advances eight ticks per frame; otherwise it advances
        // one, so game speed is tied to the frame rate.
        for (int i = 0; i < (fastForward ? 8 : 1); i++) {
            gameModelService.eachTick(game, gameModel, true);
        }
        // The debug text is rebuilt on every frame through postRunnable, with speed and angle
        // rounded to two decimals; for example, a speed of 1.23456 gives Math.round(123.456) =
        // 123, then 1.23.
        Gdx.app.postRunnable(() -> {
            debug.setFontScale(.6f);
            Ball ball = gameModel.getTable().getBall(Ball.BallType.CUE);
            debug.setText("Cue Speed: " + Math.round(ball.getSpeed() * 100f) / 100f + " Cue Angle: " + Math.round(ball.getAngle() * 100f) / 100f + " Cue spin V:  "
                            + ball.getVerticalSpin() + "\nCue spin H:  " + ball.getHorizontalSpin());
            debug.setPositionAndResize(0, getHeight(), Align.topLeft);
        });
    }

    public NominateBallGroup getNominateBallGroup() {
        return nominateBallGroup;
    }

    @Override
    public void onScoreChanged() {
        // Score refresh is posted to the render thread because the callback can fire while the
        // model ticks.
        Gdx.app.postRunnable(() -> gameScore.refresh());
    }

    @Override
    public void onShotChanged() {
        // Table, nominate panel, cue angle refresh error and power bar are updated together in one
        // posted runnable, so they change on the same frame.
        Gdx.app.postRunnable(() -> {
            snookerTableActor.onShotChanged();
            nominateBallGroup.onShotChanged();
            gameModelService.setCueAngleRefreshError(gameModel);
            powerBar.refresh();
        });
    }


    @Override
    public void onAimChanged() {
        // Each aim change raises the counter, and refreshPocketHint decides from it whether the
        // hint should flash.
        onAimChangedCounter++;
        refreshPocketHint();
    }

    private void refreshPocketHint() {
        // Above 20 the hint is switched on if its loop is not already running, below 20 it is
        // switched off, and at exactly 20 it is left as it is; for example, after onStroke sets
        // the counter to 0 the hint goes off, and the 21st aim change turns it on.
        if(pocketTapHint.getActions().size == 0 && onAimChangedCounter > 20) {
            setTapPocketHint(true);
        } else if(onAimChangedCounter < 20) {
            setTapPocketHint(false);
        }
    }

    @Override
    public void afterShot() {
        // The shot button is re-enabled only when the active player is not remote, and fast
        // forward is cleared so the next shot starts at normal speed.
        Gdx.app.postRunnable(() -> {
            if(!(gameModel.getActiveGamePlayer().getPlayer() instanceof MultiPlayer)) {
                //Only allow player to shoot if not a remote player
                playShot.setDisabled(false);
            }
            fastForward = false;
            nominateBallGroup.afterShot();
            snookerTableActor.afterShot();
            cueBallSpinActor.reset();
        });
    }

    @Override
    public void onStroke() {
        // A stroke restarts the aim counter, which also hides the pocket hint, and restarts the
        // shot clock; the stroke sound plays only when the "sound" preference is true (default
        // true).
        onAimChangedCounter = 0;
        refreshPocketHint();
        if(assets.getPreferences().getBoolean("sound", true)) {
            assets.getSound(GameAssets.STROKE).play(0.3F);
        }
        shotClock.reset();
    }

    @Override
    public void onCollision() {
        if(assets.getPreferences().getBoolean("sound", true)) {
            assets.getSound(GameAssets.COLLISION).play(0.3F);
        }
    }

    @Override
    public void onCushionHit() {
        if(assets.getPreferences().getBoolean("sound", true)) {
            assets.getSound(GameAssets.CUSHION).play(0.3F);
        }
    }

    @Override
    public void frameOver(GamePlayer gamePlayer) {
        // Frame and match results use showPopupCantCancel; FrameWonPopup carries the winner so
        // confirming it can reset the balls and score.
        Gdx.app.postRunnable(() -> showPopupCantCancel(new FrameWonPopup(this, assets, getScreen().getScreenContent(), 1400, 500, gamePlayer.getPlayer().getName() + " wins frame", gamePlayer)));
    }

    @Override
    public void matchOver(GamePlayer gamePlayer) {
        Gdx.app.postRunnable(() -> showPopupCantCancel(new MatchWonPopup(this, assets, getScreen().getScreenContent(), 1400, 500, gamePlayer.getPlayer().getName() + " wins match!")));
    }

    @Override
    public void onMatchCancelled() {
        Gdx.app.postRunnable(() -> showPopupCantCancel(new MatchCancelledPopup(this, assets, getScreen().getScreenContent(), 1400, 500, "Match cancelled")));
    }

    /**
     * The choice depends on the active player, not on foulPlayer, so no popup appears when a
     * computer or remote player is to play next.
     */
    @Override
    public void onFoul(GamePlayer foulPlayer) {
        //Only a local human player gets the choice to play on or pass the shot
        Player activePlayer = gameModel.getActiveGamePlayer().getPlayer();
        if(!(activePlayer instanceof ComputerPlayer) && !(activePlayer instanceof MultiPlayer)) {
            Gdx.app.postRunnable(() -> showPopupCantCancel(new FoulPopup(this, assets, getScreen().getScreenContent(), 1800, 1000, foulPlayer.getPlayer().getName() + " has fouled", "You can either play yourself from this position, or pass the shot to your opponent to play from this position.")));
        }
    }

    @Override
    public void onActivePlayerChanged(GamePlayer activePlayer) {
        // The inactive player is the one whose turn just ended, so their current break is the one
        // that was just completed.
        Gdx.app.postRunnable(() -> {
            GamePlayer inactivePlayer = gameModel.getInactiveGamePlayer();

            List<Ball> currentBreak = inactivePlayer.getCurrentBreak();
            //Stats - record highest break for player
            if(activePlayer.getPlayer() instanceof ComputerPlayer && !(inactivePlayer.getPlayer() instanceof ComputerPlayer) && currentBreak.size() > 1) {
                int breakSize = currentBreak.stream().mapToInt(b->b.getBallType().getPoints()).sum();
                if(breakSize > assets.getPreferences().getInteger(Constants.HIGHESTBREAK, 0)) {
                    assets.getPreferences().putInteger(Constants.HIGHESTBREAK, breakSize);
                    assets.getPreferences().flush();
                }
                game.getPlatformUtils().submitToLeaderboard(game, Constants.HIGHESTBREAK, breakSize, false);
                if(breakSize >= 100) {
                    game.getPlatformUtils().submitToLeaderboard(game, Constants.CENTURIES, 1, true);
                }
                if(breakSize == 147) {
                    game.getPlatformUtils().submitToLeaderboard(game, Constants.ONEFOURSEVENS, 1, true);
                }
            }

            //Computer's turn, show commentary
            if(activePlayer.getPlayer() instanceof ComputerPlayer) {
                // Posted once more, so this check runs after the rest of this handler; commentary
                // is not shown while the current popup is a FrameOrMatchOverPopup.
                Gdx.app.postRunnable(() -> {
                    if(!(getPopup() instanceof FrameOrMatchOverPopup)) {
                        commentaryBox.refresh();
                        showPopupCantCancel(commentaryBox);
                        setPopupPositionOverTable(commentaryBox);
                    }
                });
            }

            //Disable controls while a remote player is taking their turn
            disableControls = activePlayer.getPlayer() instanceof MultiPlayer;
            playShot.setDisabled(disableControls);
            resign.setDisabled(disableControls);
            powerBar.disable(disableControls);
            leftTurn.setDisabled(disableControls);
            rightTurn.setDisabled(disableControls);
            snookerTableActor.disable(disableControls);

            // Applause follows the finished break's point total, only with sound on and if that
            // player has taken a shot this frame: 140 or more plays 5 sounds from APPLAUSE4–5 at
            // 0.4, 100 or more plays 3 of those at 0.3, and 50 or more plays 3 from APPLAUSE1–3 at
            // 0.3.
            final int breakSize = gamePlayerService.getBreakSize(gameModel.getInactiveGamePlayer().getCurrentBreak());
            if(assets.getPreferences().getBoolean("sound", true) && gameModel.getInactiveGamePlayer().getShotsInFrame() > 0) {
                if(breakSize >= 140) {
                    assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE4, GameAssets.APPLAUSE5), 5, 0.4F);
                } else if(breakSize >= 100) {
                    assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE4, GameAssets.APPLAUSE5), 3, 0.3F);
                } else if(breakSize >= 50) {
                    assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE1, GameAssets.APPLAUSE2, GameAssets.APPLAUSE3), 3, 0.3F);
                }
            }

            // Online, every turn change is sent to the server, and the event count rises only when
            // it is acknowledged.
            if(gameModel.getMultiplayerMatch() != null) {
                //Send turn change event
                multiplayerService.sendTurnChangeEvent(game, gameModel, gameModel, (event) -> {
                    gameModel.setEventCount(gameModel.getEventCount()+1);
                });
            }
        });
    }

    @Override
    public void addDebugMessage(String debugMessage) {
        if (Constants.DEBUG) {
            Gdx.app.postRunnable(() -> {
                GameLabel label = new GameLabel(debugMessage, assets.getFont(Fonts.MEDIUM));
                // Each debug label starts 100 units below the top, slides 1000 units down over 5
                // s, then fades out over 1 s.
                label.addAction(Actions.sequence(Actions.moveTo(0, getHeight() - 100), Actions.moveBy(0, -1000, 5f), Actions.fadeOut(1f)));
                addActor(label);
            });
        }
    }

    @Override
    public void onCommentaryAdded() {
        Gdx.app.postRunnable(() -> commentaryBox.refresh());
    }

    @Override
    public void onBackgroundProcessStarted() {
        Gdx.app.postRunnable(() -> commentaryBox.showCog(true));
    }

    @Override
    public void onBackgroundProcessProgress(float progress) {
        Gdx.app.postRunnable(() -> commentaryBox.progress(progress));
    }

    @Override
    public void onBackgroundProcessEnded() {
        Gdx.app.postRunnable(() -> commentaryBox.showCog(false));
    }

    @Override
    public void onPot(Ball pottedBall) {
        // All of this, including the simulation, runs only when sound is on, directly in the model
        // callback rather than through postRunnable. After the pot sound it runs
        // shotService.simulateShot on a serialized copy and compares the copy's break and cue
        // position with the live model to choose the applause.
        if(assets.getPreferences().getBoolean("sound", true)) {
            assets.getSound(GameAssets.POT).play(0.3F);

            //Calculate where the cue ball or pot ball moved to, to determine whether applause sounds should be played
            GameModel gameModelCopy = (GameModel) SerializationUtils.clone(gameModel);
            gameModelCopy.resetTransientFields();
            shotService.simulateShot(game, gameModelCopy, false, true);

            // Cue travel is measured from its previous shot point to where the simulation on the
            // copy leaves it, while the potted ball's travel uses its current point in the live
            // model.
            Point originalCuePoint = gameModel.getTable().getBall(Ball.BallType.CUE).getPreviousShotPoint();
            Point afterShotCuePoint = gameModelCopy.getTable().getBall(Ball.BallType.CUE).getPoint();
            float cueDistance = MathUtils.getDistance(originalCuePoint.x, originalCuePoint.y, afterShotCuePoint.x, afterShotCuePoint.y);

            Point originalBallPoint = gameModel.getTable().getBall(pottedBall.getId()).getPreviousShotPoint();
            Point afterShotBallPoint = gameModel.getTable().getBall(pottedBall.getId()).getPoint();
            float ballDistance = MathUtils.getDistance(originalBallPoint.x, originalBallPoint.y, afterShotBallPoint.x, afterShotBallPoint.y);

            int shotBreak = gamePlayerService.getBreakSize(gameModelCopy.getActiveGamePlayer().getCurrentBreak());
            int currentBreak = gamePlayerService.getBreakSize(gameModel.getActiveGamePlayer().getCurrentBreak());
            // Applause plays when the simulated break crosses 100 or 50 and the current break has
            // not yet reached it; for example, current 45 and simulated 52 plays 2 sounds from
            // APPLAUSE2–3.
            if(shotBreak >= 100 && currentBreak < 100) {
                assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE4, GameAssets.APPLAUSE5), 3, 0.3F);
            } else if(shotBreak >= 50 && currentBreak < 50) {
                assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE2, GameAssets.APPLAUSE3), 2, 0.3F);
            }

            // If the break grows, a ball travelling more than 84.3 units earns 3 sounds, otherwise
            // a combined travel above 70.25 earns 2 quieter ones; for example, cue 40 and ball 35
            // fail the max test (40) but pass the sum (75).
            float maxDistance = Math.max(cueDistance, ballDistance);
            if(shotBreak > currentBreak) {
                if(maxDistance > 84.3F) {
                    assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE1, GameAssets.APPLAUSE2, GameAssets.APPLAUSE3), 3, 0.3F);
                } else if((cueDistance+ballDistance) > 70.25F) {
                    assets.playRandomSounds(snookerTableActor, Lists.newArrayList(GameAssets.APPLAUSE1, GameAssets.APPLAUSE2, GameAssets.APPLAUSE3), 2, 0.15F);
                }
            }
        }
    }

    @Override
    public void lessonPassed(boolean completed) {
        // The lesson id serves both as the preference key and as the achievement id; it is saved
        // only when the lesson was completed, but the result popup is shown either way.
        Gdx.app.postRunnable(() -> {
            if(completed) {
                String lesson = gameModel.getLesson().getId();

                //Save that we've completed the lesson to prefs
                assets.getPreferences().putBoolean(lesson, true);
                assets.getPreferences().flush();
                game.getPlatformUtils().submitAchievement(game, lesson);
            }
            LessonPassedPopup lessonPassedPopup = new LessonPassedPopup(assets, getScreen(), this, gameModel.getLesson(), completed);
            showPopupCantCancel(lessonPassedPopup);
            setPopupPositionOverTable(lessonPassedPopup);
        });
    }

    /**
     * Both parameters are ignored; only the multiplayer shot refresh runs here.
     */
    @Override
    public void onEndOfShotProcessing(GamePlayer gamePlayer, boolean endOfFrame) {
        //Refresh multiplayer shots once the shot has been processed
        multiplayerService.refreshShotsOnEndOfShotProcessing(game, gameModel);
    }

    public void left() {
        turnCue(-0.05F);
    }

    public void right() {
        turnCue(0.05F);
    }

    /**
     * Sets the cue angle straight on the model and refreshes only the table actor, without running
     * the full onShotChanged handling; left and right step it by 0.05 each call.
     */
    public void turnCue(float increment) {
        gameModel.getCue().setAngle(gameModel.getCue().getAngle() + increment);
        snookerTableActor.onShotChanged();
    }

    @Override
    public void onBack() {
        // Back goes to the open popup if there is one; otherwise a quit confirmation appears,
        // where Quit calls goBackOneContent and Resume only closes the popup.
        if(hasPopup()) {
            getPopup().onBack();
        } else {
            //Show quit popup
            final AbstractPopup quitPopup = new AbstractPopup(assets, this, Game.getWidth()-800, Game.getHeight()-800, "Are you sure you want to quit?", "Currently games are not saved, if you quit this match you will not be able to resume it.") {
                @Override
                protected List<Actor> getButtons(GameAssets assets) {
                    return Lists.<Actor>newArrayList(new GameButton(assets, "Quit") {
                        @Override
                        public void onTouchUp() {
                            super.onTouchUp();
                            GameContent.this.getScreen().goBackOneContent();
                        }
                    }, new GameButton(assets, "Resume") {
                        @Override
                        public void onTouchUp() {
                            super.onTouchUp();
                            GameContent.this.closePopup();
                        }
                    });
                }
            };
            showPopup(quitPopup);
            setPopupPositionOverTable(quitPopup);
        }
    }
}
