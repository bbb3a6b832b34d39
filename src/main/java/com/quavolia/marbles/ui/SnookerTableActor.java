/*
 * Builds and drives the interactive snooker table: a wooden backing, the baize, spot markers,
 * start-zone guides, pockets, balls, cushions, the cue and four aim lines, all inside a group
 * placed on the baize. Drags on the baize become cue angle and power on the shared GameModel, and
 * the model's event listeners are told the aim and shot changed. Tapping a ball or pocket lines up
 * the cue. Each shot change replays a serialized copy of the model twice, at the active player's
 * min and max error, and draws lines along the first two balls' travel angles. The disabled flag
 * blocks most input and shows an opponent-waiting label, and afterShot resets the cue and
 * highlights between shots.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayerService;
import com.quavolia.marbles.core.Pocket;
import com.quavolia.marbles.core.ShotService;
import com.quavolia.marbles.core.SnookerTable;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;
import com.quavolia.marbles.utils.MathUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.SerializationUtils;
import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.ModelAndActorVisibilityContract;
import org.beelinelibgdx.util.BeelineLogger;
import org.beelinelibgdx.util.Point;

import static com.quavolia.marbles.core.Ball.BallType.CUE;
import static com.quavolia.marbles.core.SnookerTable.BLACK_POINT;
import static com.quavolia.marbles.core.SnookerTable.BLUE_POINT;
import static com.quavolia.marbles.core.SnookerTable.BROWN_POINT;
import static com.quavolia.marbles.core.SnookerTable.GREEN_POINT;
import static com.quavolia.marbles.core.SnookerTable.PINK_POINT;
import static com.quavolia.marbles.core.SnookerTable.YELLOW_POINT;

/**
 * Implementing ShotChangedListener means an outside shot change re-runs the preview through
 * simulateShotInUI(false), so the simulated shot is not animated.
 */
class SnookerTableActor extends BeelineGroup implements ShotChangedListener {

    private final ShotService shotService = new ShotService();
    private final GamePlayerService gamePlayerService = new GamePlayerService();
    private final GameModelService gameModelService = new GameModelService();

    /**
     * Set when a ball is touched while balls are still moving. simulateShotInUI then re-points the
     * cue at the selected ball, and the next afterShot keeps the selection and clears this flag
     * instead of resetting highlights.
     */
    private boolean ballSelectedWhileBallsNotAtRest;
    /**
     * When true, baize drags, pocket taps, cue-ball drag moves and ball touches return early; only
     * disable changes it.
     */
    private boolean disabled;

    private Game game;
    private GameContent gameContent;
    private GameModel gameModel;

    /**
     * Each contract pairs model items with actors added to table2D: createActor builds an actor
     * and forEachFrame syncs it to its model when refresh is called.
     */
    private final ModelAndActorVisibilityContract<Pocket, PocketActor> pocketContract;
    private final ModelAndActorVisibilityContract<Ball, BallActor> ballContract;
    private final ModelAndActorVisibilityContract<Cushion, CushionActor> cushionContract;

    private final CueActor cueActor;

    /**
     * Aim lines: ball1 follows the first ball set moving, ball2 the first ball it strikes; Min and
     * Max come from the two error bounds.
     */
    private final BeelineActor ball1LineMin;
    private final BeelineActor ball1LineMax;
    private final BeelineActor ball2LineMin;
    private final BeelineActor ball2LineMax;
    /**
     * Gates drawBall; while false, a simulation still runs but no line is shown.
     */
    private boolean lineDrawing;

    private final GameLabel multiplayerOpponentWait;

    /**
     * Listeners created here read ballContract and cueActor, which are assigned further down; they
     * are only read when input arrives, after construction ends. afterShot runs last because it
     * needs cueActor and the ball actors.
     */
    public SnookerTableActor(Game game, GameAssets gameAssets, GameScreen gameScreen, GameContent gameContent, GameModel gameModel) {
        this.game = game;
        this.gameContent = gameContent;
        this.gameModel = gameModel;

        SnookerTable table = gameModel.getTable();

        // The backing is 3 inches wider and taller than the baize. Once the baize is centred on
        // it, this leaves a 1.5 inch wooden border on every side, and the group takes the
        // backing's size.
        BeelineActor back = new BeelineActor(gameAssets.createSprite(()->"square"),  (table.getWidth() + 3) * Constants.INCH_TO_PIXEL, (table.getHeight() + 3) * Constants.INCH_TO_PIXEL);
        back.setColor(GameAssets.CUSHION_WOOD);
        back.setPosition(0, 0);
        addActor(back);
        setSize(back.getWidth(), back.getHeight());

        BeelineActor tableActor = new BeelineActor(gameAssets.createSprite(()->"table"), table.getWidth() * Constants.INCH_TO_PIXEL, table.getHeight() * Constants.INCH_TO_PIXEL);
        tableActor.setPosition(back.getWidth() / 2, back.getHeight() / 2, Align.center);

        //allows game to be drug when moving over table
        tableActor.clearListeners();
        // Touches on the baize are forwarded to the backing. Returning true from touchDown keeps
        // this listener receiving the matching touchUp.
        tableActor.addListener(new InputListener () {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                back.onTouchUp();
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                back.onTouchDown();
                return true;
            }
        });

        // Aiming by drag works in stage coordinates. The cue points away from the pointer, and
        // power is how far the pointer has moved away from the cue ball since the drag began.
        tableActor.addListener(new DragListener() {
            private float startAngle;
            private float startDistanceToCueBall;
            private Vector2 startPointDrag;

            @Override
            public void dragStart(InputEvent event, float x, float y, int pointer) {
                if(disabled) return;

                super.dragStart(event, x, y, pointer);
                Ball ball = table.getBall(CUE);
                // The cue ball's inch position is scaled to pixels and shifted by this group's
                // position, so it can be compared with the stage-space pointer.
                float cueBallX = ball.getPoint().x * Constants.INCH_TO_PIXEL + getX();
                float cueBallY = ball.getPoint().y * Constants.INCH_TO_PIXEL + getY();
                Vector2 mousePointer = localToStageCoordinates(new Vector2(x, y));
                // Kept so power counts only the distance added after the drag began, not the
                // pointer's starting distance.
                startDistanceToCueBall = MathUtils.getDistance(cueBallX, cueBallY, mousePointer.x, mousePointer.y);
                startPointDrag = localToStageCoordinates(new Vector2(x, y));
                startAngle = MathUtils.getAngle(cueBallX, cueBallY, startPointDrag.x, startPointDrag.y);
                setLineDrawing(true);
            }

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                if(disabled) return;

                super.drag(event, x, y, pointer);
                Ball ball = table.getBall(CUE);
                float cueBallX = ball.getPoint().x * Constants.INCH_TO_PIXEL + getX();
                float cueBallY = ball.getPoint().y * Constants.INCH_TO_PIXEL + getY();

                Vector2 mousePointer = localToStageCoordinates(new Vector2(x, y));
                // startPointDrag plus the pointer rotated 180° is start minus pointer; rotating
                // that back gives pointer minus start. For example, start (10,10) and pointer
                // (14,13) give (-4,-3) and then (4,3), so the next line moves startPointDrag onto
                // the pointer.
                Vector2 delta = startPointDrag.cpy().add(mousePointer.cpy().rotate(180f)).rotate(180f);
                startPointDrag.add(delta);

                float pushedAngle = MathUtils.getAngle(cueBallX, cueBallY, startPointDrag.x, startPointDrag.y);
                // The startAngle terms cancel, leaving pushedAngle minus 180 normalized. A pointer
                // at 30° from the cue ball aims the cue at -150° before normalizing, so pulling
                // back shoots forward.
                float newAngle = MathUtils.normalizeAngle(startAngle + (pushedAngle - startAngle) - 180f);
                float distanceDragged = MathUtils.getDistance(cueBallX, cueBallY, startPointDrag.x, startPointDrag.y);
                // If the drag began 50 px from the cue ball and the pointer is now 80 px away,
                // power is 30. Moving closer than the start gives 0, and the result is capped at
                // MAX_POWER.
                float newPower = Math.max(0, Math.min(Constants.MAX_POWER, distanceDragged - startDistanceToCueBall));
                gameModelService.setCueAngleRefreshError(gameModel, newAngle);
                gameModelService.setCuePowerRefreshError(gameModel, newPower);

                // Aim listeners are notified before shot listeners, both after the model already
                // holds the new angle and power.
                gameModel.getGameEventListeners().stream().forEach(glistener -> glistener.onAimChanged());
                gameModel.getGameEventListeners().stream().forEach(glistener -> glistener.onShotChanged());
            }
        });
        addActor(tableActor);

        // table2D sits at the baize's bottom-left corner, so each model point in inches times
        // INCH_TO_PIXEL lands directly on the baize.
        BeelineGroup table2D = new BeelineGroup();
        table2D.setPosition(tableActor.getX(), tableActor.getY());
        addActor(table2D);

        // Each pocket actor is centred on its pocket's point.
        pocketContract = new ModelAndActorVisibilityContract<Pocket, PocketActor>(table2D, Lists.newArrayList(table.getPockets()), Lists.newArrayList()) {
            public void forEachFrame(Pocket model, PocketActor actor) {
                actor.setPosition(model.getPoint().x * Constants.INCH_TO_PIXEL, model.getPoint().y * Constants.INCH_TO_PIXEL, Align.center);
            };

            @Override
            public PocketActor createActor(Pocket model) {
                return new PocketActor(gameAssets, model) {
                    @Override
                    public void onTouchUp() {
                        if(disabled) return;

                        super.onTouchUp();
                        Pocket selectedPocket = getModel();

                        /*
                         * Line up the shot when pocket is clicked for the selected ball
                         */
                        Optional<BallActor> first = ballContract.getVisibleActors().stream().filter(bActor -> bActor.isSelected()).findFirst();
                        // A pocket tap does nothing more unless some ball is already selected. In
                        // that case the shot is lined up for that ball into this pocket, lines are
                        // shown, and only this pocket stays highlighted.
                        if(first.isPresent()) {
                            Ball ball = first.get().getModel();
                            shotService.lineUpShot(game, gameModel, ball, selectedPocket);
                            setLineDrawing(true);
                            setSelectedPocket(getModel());
                        }
                    }
                };
            }
        };
        // Pockets never move, so one refresh here is the only one.
        pocketContract .refresh();

        // The six coloured-ball spots are drawn as 15 px half-transparent black dots.
        List<Point> spots = Lists.newArrayList(YELLOW_POINT, GREEN_POINT, BROWN_POINT, BLUE_POINT, PINK_POINT, BLACK_POINT);
        for (Point spot : spots) {
            BeelineActor spotActor = new BeelineActor(gameAssets.createSprite(()->"circle"), 15, 15);
            spotActor.setPosition(spot.x * Constants.INCH_TO_PIXEL, spot.y * Constants.INCH_TO_PIXEL, Align.center);
            spotActor.setColor(Color.BLACK);
            spotActor.getColor().a = 0.5f;
            table2D.addActor(spotActor);
        }

        //yellow start zone
        float yellowZoneHeight = GREEN_POINT.y - YELLOW_POINT.y;
        // The D image is as tall as the distance from the yellow to the green spot and half that
        // wide. Its bottom-right corner sits at the yellow spot, shifted 2 px right, and it
        // ignores touches.
        BeelineActor yellowStartZone = new BeelineActor(gameAssets.createSprite(()->"d"), (yellowZoneHeight / 2) * Constants.INCH_TO_PIXEL, yellowZoneHeight * Constants.INCH_TO_PIXEL);
        yellowStartZone.setPosition(YELLOW_POINT.x * Constants.INCH_TO_PIXEL + 2, YELLOW_POINT.y * Constants.INCH_TO_PIXEL, Align.bottomRight);
        yellowStartZone.getColor().a = 0.25f;
        yellowStartZone.setTouchable(Touchable.disabled);
        table2D.addActor(yellowStartZone);

        //green start zone
        float greenLineHeight = table.getHeight() - GREEN_POINT.y;
        BeelineActor greenStartZone = new BeelineActor(gameAssets.createSprite(()->"square"), 4, greenLineHeight * Constants.INCH_TO_PIXEL);
        greenStartZone.setPosition(GREEN_POINT.x * Constants.INCH_TO_PIXEL, GREEN_POINT.y * Constants.INCH_TO_PIXEL, Align.bottom);
        greenStartZone.setColor(Color.BLACK);
        greenStartZone.getColor().a = 0.25f;
        greenStartZone.setTouchable(Touchable.disabled);
        table2D.addActor(greenStartZone);

        // A second 4 px strip runs from the bottom edge up to the yellow spot's height, at the
        // green spot's x, filling the gap below the D.
        BeelineActor greenStartZone2 = new BeelineActor(gameAssets.createSprite(()->"square"), 4, YELLOW_POINT.y * Constants.INCH_TO_PIXEL);
        greenStartZone2.setPosition(GREEN_POINT.x * Constants.INCH_TO_PIXEL, 0, Align.bottom);
        greenStartZone2.setColor(Color.BLACK);
        greenStartZone2.getColor().a = 0.25f;
        greenStartZone2.setTouchable(Touchable.disabled);
        table2D.addActor(greenStartZone2);

        // Ball actors are centred on their model points and hidden once pocketed; act refreshes
        // this contract every frame.
        ballContract = new ModelAndActorVisibilityContract<Ball, BallActor>(table2D, Lists.newArrayList(table.getBalls()), Lists.newArrayList()) {
            public void forEachFrame(Ball model, BallActor actor) {
                actor.setPosition(model.getPoint().x * Constants.INCH_TO_PIXEL, model.getPoint().y * Constants.INCH_TO_PIXEL, Align.center);
                actor.setVisible(!model.isPocketed());
            };

            @Override
            public BallActor createActor(Ball model) {
                BallActor ballActor = new BallActor(gameAssets, model);

                //Dragging
                ballActor.clearListeners();
                //allows balls to be dragged out of the rack in ball in hand
                if(ballActor.getModel().getBallType().equals(CUE) || Constants.MOVE_BALLS_ANYWHERE) {
                    ballActor.addListener(new DragListener() {
                        @Override
                        public void dragStart(InputEvent event, float x, float y, int pointer) {
                            super.dragStart(event, x, y, pointer);
                            // Aim lines hide while a ball is moved. This start handler does not
                            // check disabled.
                            setLineDrawing(false);
                        }
                        @Override
                        public void drag(InputEvent event, float x, float y, int pointer) {
                            if(disabled) return;

                            super.drag(event, x, y, pointer);
                            // x and y are local to the ball actor, so adding its position gives a
                            // point in table2D pixels, and dividing gives inches.
                            float xCoord = ballActor.getX() + x;
                            float yCoord = ballActor.getY() + y;
                            float tableX = xCoord / Constants.INCH_TO_PIXEL;
                            float tableY = yCoord / Constants.INCH_TO_PIXEL;

                            float brownZoneHeight = GREEN_POINT.y - BROWN_POINT.y;

                            //check to see if the ball is in the half circle. If so then it's on the table.
                            boolean insideBrownSemicircle = tableX <= BROWN_POINT.x
                                && (Math.pow(tableX - BROWN_POINT.x, 2) + Math.pow(tableY - BROWN_POINT.y, 2)) < Math.pow(brownZoneHeight, 2);

                            //Make sure the ball is on the baize and inside the brown semicircle
                            if((insideBrownSemicircle && gameModel.getActiveGamePlayer().getBallInHand()) || Constants.MOVE_BALLS_ANYWHERE) {
                                ballActor.setPosition(xCoord, yCoord);
                                ballActor.getModel().getPoint().x = tableX;
                                ballActor.getModel().getPoint().y = tableY;
                            }
                        }
                        @Override
                        public void dragStop(InputEvent event, float x, float y, int pointer) {
                            if(disabled) return;

                            super.dragStop(event, x, y, pointer);
                            setLineDrawing(true);
                            // The cue is moved onto the cue ball's new spot and the cue actor
                            // redrawn before onShotChanged re-runs the preview from there.
                            gameModel.getCue().getPoint().x = gameModel.getTable().getBall(CUE).getPoint().x;
                            gameModel.getCue().getPoint().y = gameModel.getTable().getBall(CUE).getPoint().y;
                            cueActor.updatePosition();

                            onShotChanged();
                        }
                    });
                }

                //Selecting
                ballActor.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if(disabled) return true;

                        super.touchDown(event, x, y, pointer, button);
                        ballActorPressed(ballActor);
                        // A selection made mid-motion is remembered so afterShot does not wipe it.
                        if(!gameModelService.isBallsAtRest(gameModel)) {
                            ballSelectedWhileBallsNotAtRest = true;
                        }
                        return true;
                    }
                });
                return ballActor;
            }
        };
        ballContract.refresh();

        cushionContract = new ModelAndActorVisibilityContract<Cushion, CushionActor>(table2D, Lists.newArrayList(table.getCushions()), Lists.newArrayList()) {
            @Override
            public CushionActor createActor(Cushion model) {
                CushionActor actor = new CushionActor(gameAssets, model);
                actor.setTouchable(Touchable.disabled);
                return actor;
            }

            @Override
            public void forEachFrame(Cushion model, CushionActor actor) {
            }
        };
        cushionContract.refresh();

        cueActor = new CueActor(gameAssets, gameModel);
        cueActor.setTouchable(Touchable.disabled);
        cueActor.setOrigin(cueActor.getWidth() / 2, cueActor.getHeight());
        table2D.addActor(cueActor);

        ball1LineMin = new BeelineActor(gameAssets.createSprite(()->"square"), 0, 0);
        table2D.addActor(ball1LineMin);
        ball1LineMax = new BeelineActor(gameAssets.createSprite(()->"square"), 0, 0);
        table2D.addActor(ball1LineMax);
        ball2LineMin = new BeelineActor(gameAssets.createSprite(()->"square"), 0, 0);
        table2D.addActor(ball2LineMin);
        ball2LineMax = new BeelineActor(gameAssets.createSprite(()->"square"), 0, 0);
        table2D.addActor(ball2LineMax);

        //multiplayer waiting for opponent label
        multiplayerOpponentWait = new GameLabel("Waiting for opponent to play shot...", gameAssets.getFont(Fonts.MEDIUM));
        multiplayerOpponentWait.setPosition(getWidth()/2, getHeight()/2 + 100, Align.bottom);
        addActor(multiplayerOpponentWait);

        afterShot();
    }

    /**
     * Under CLICK_TO_POT, the pressed ball is marked pocketed, nominated and recorded as first
     * touched. It is moved onto the first visible pocket and the shot is ended at once. Otherwise
     * a non-cue ball becomes the selection, the cue is aimed at it and an animated preview runs;
     * pressing the cue ball does nothing here.
     */
    private void ballActorPressed(BallActor ballActor) {
        if(Constants.CLICK_TO_POT) {
            //pots the pressed ball straight into the first pocket
            Ball ball = ballActor.getModel();
            ball.setPocketed(true);
            gamePlayerService.setNominatedBall(gameModel, gameModel.getActiveGamePlayer(), ball.getBallType());
            gameModel.getActiveGamePlayer().setFirstBallTouched(ball);
            ball.getPoint().x = pocketContract.getVisibleActors().get(0).getModel().getPoint().x;
            ball.getPoint().y = pocketContract.getVisibleActors().get(0).getModel().getPoint().y;
            gameModelService.processEndOfShot(game, gameModel);
        } else if(!ballActor.getModel().equals(gameModel.getTable().getBall(CUE))) {
            clearSelectedBallsAndPockets();
            ballActor.setSelected(!ballActor.isSelected());
            pointCueAtBall(ballActor.getModel());
            setLineDrawing(true);
            simulateShotInUI(true);

            gameContent.getNominateBallGroup().onShotChanged();
        }
    }

    /**
     * Only the cue angle changes: it becomes the angle from the cue ball's centre to the target's
     * centre. Power is left as it was.
     */
    private void pointCueAtBall(Ball ball) {
        Ball cueBall = gameModel.getTable().getBall(CUE);
        float angleToCueBall = MathUtils.getAngle(cueBall.getPoint().x, cueBall.getPoint().y, ball.getPoint().x, ball.getPoint().y);
        gameModel.getCue().setAngle(angleToCueBall);
    }

    /**
     * Refreshing every frame keeps ball actors on their model positions and hides balls as they
     * are pocketed.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        ballContract.refresh();
    }

    @Override
    public void onShotChanged() {
        simulateShotInUI(false);
    }

    /**
     * All four lines are hidden first, so a bound whose simulation moves only one ball, or runs
     * while lineDrawing is false, leaves its second line hidden.
     */
    private void simulateShotInUI(boolean animate) {
        if(ballSelectedWhileBallsNotAtRest) {
            Optional<BallActor> first = ballContract.getVisibleActors().stream().filter(bActor -> bActor.isSelected()).findFirst();
            if (first.isPresent()) {
                pointCueAtBall(first.get().getModel());
            }
        }

        BeelineLogger.log("INFO", "Shot Changed");
        ball1LineMin.setVisible(false);
        ball1LineMax.setVisible(false);
        ball2LineMin.setVisible(false);
        ball2LineMax.setVisible(false);
        simulateShot(gameModel.getActiveGamePlayer().getMinError(), ball1LineMin, ball2LineMin, animate);
        simulateShot(gameModel.getActiveGamePlayer().getMaxError(), ball1LineMax, ball2LineMax, animate);
    }

    /**
     * Java serialization gives a deep copy, so the simulation never moves the real balls.
     * Transient fields come back empty from a copy, hence resetTransientFields. The copy's cue is
     * turned by the error and set to full power.
     */
    private GameModel simulateShot(float error, BeelineActor ball1, BeelineActor ball2, boolean animate) {
        GameModel clonedModel = (GameModel) SerializationUtils.clone(gameModel);
        clonedModel.resetTransientFields();
        clonedModel.getCue().setAngle(clonedModel.getCue().getAngle() + error);
        clonedModel.getCue().setPower(Constants.MAX_POWER);

        //animating the shot of the selected ball
        Optional<BallActor> first = ballContract.getVisibleActors().stream().filter(bActor -> bActor.isSelected()).findFirst();
        Ball selectedBall = first.isPresent() ? first.get().getModel() : null;

        shotService.simulateShot(game, clonedModel, selectedBall, animate, true, false);

        // Only balls the simulation gave a travel angle are kept, sorted by the time each
        // got it, so index 0 is the first ball set moving (normally the cue ball) and index 1 the
        // first ball it struck. get(0) throws if no ball moved at all.
        List<Ball> balls = clonedModel.getTable().getBalls().stream().filter(ball2D -> ball2D.getTravelAngle() != null).sorted((b1, b2) -> Long.compare(b1.getTravelAngleNanoTime(), b2.getTravelAngleNanoTime())).collect(Collectors.toList());
        drawBall(balls.get(0), ball1);
        // If the cue ball struck nothing, only its own line is drawn, and the selection and
        // nominated ball are left unchanged.
        if(balls.size() >= 2) {
            Ball selectBall = balls.get(1);
            // This runs for the min and then the max simulation, so if they strike different balls
            // the max result is what stays selected and nominated.
            setSelectedBall(selectBall);

            drawBall(selectBall, ball2);
            gamePlayerService.setNominatedBall(gameModel, gameModel.getActiveGamePlayer(), selectBall.getBallType());
        }
        return clonedModel;
    }

    /**
     * The ball comes from the cloned model, so its actor is matched by id rather than by object.
     * get() throws if no visible actor has that id. Every pocket is then highlighted.
     */
    private void setSelectedBall(Ball selectBall) {
        BallActor actor = ballContract.getVisibleActors().stream().filter(avActor -> avActor.getModel().getId() == selectBall.getId()).findFirst().get();
        actor.setSelected(true);
        ballContract.getVisibleActors().stream().filter(actor2 -> !actor2.equals(actor)).forEach(actor2 -> actor2.setSelected(false));
        pocketContract.getVisibleActors().stream().forEach(pocket -> pocket.setSelected(true));
    }

    private void setSelectedPocket(Pocket pocket) {
        // Identity comparison works because the pocket comes from an actor of this same contract.
        PocketActor actor = pocketContract.getVisibleActors().stream().filter(pActor -> pActor.getModel() == pocket).findFirst().get();
        actor.setSelected(true);
        pocketContract.getVisibleActors().stream().filter(actor2 -> !actor2.equals(actor)).forEach(actor2 -> actor2.setSelected(false));
    }

    /**
     * The line starts at the real ball's current spot, looked up by id, but takes the simulated
     * ball's colour and travel angle. Its origin is at its bottom centre so the 10×4000 px strip
     * pivots on the ball, and the travel angle is negated for setRotation.
     */
    private void drawBall(Ball selectBall, BeelineActor ballLine) {
        if(lineDrawing) {
            Ball b = gameModel.getTable().getBalls().stream().filter(ball -> ball.getId() == selectBall.getId()).findFirst().get();
            ballLine.setTouchable(Touchable.disabled);
            ballLine.setVisible(true);
            ballLine.setSize(10, 4000);
            ballLine.setColor(selectBall.getBallType().getColor());
            ballLine.getColor().a = 0.5f;
            ballLine.setOrigin(ballLine.getWidth() / 2, 0);

            ballLine.setPosition(b.getPoint().x  * Constants.INCH_TO_PIXEL, b.getPoint().y  * Constants.INCH_TO_PIXEL, Align.bottom);
            ballLine.setRotation(-selectBall.getTravelAngle());
        }
    }

    /**
     * The cue is always reset. The selection is cleared and valid ball types get the highlight
     * animation, unless a ball was picked while balls were moving; in that case the pick survives
     * this one call and the flag is cleared.
     */
    public void afterShot() {
        cueActor.reset();
        if(!ballSelectedWhileBallsNotAtRest) {
            clearSelectedBallsAndPockets();

            List<Ball.BallType> validBallTypes = gamePlayerService.getValidBallTypes(gameModel, gameModel.getActiveGamePlayer());
            for (BallActor ballActor : ballContract.getVisibleActors()) {
                if(validBallTypes.contains(ballActor.getModel().getBallType())) {
                    ballActor.setSelectedAnimationOnly(true);
                }
            }
        } else {
            ballSelectedWhileBallsNotAtRest = false;
        }
    }

    private void clearSelectedBallsAndPockets() {
        ballContract.getVisibleActors().stream().forEach(ball -> ball.setSelected(false));
        pocketContract.getVisibleActors().stream().forEach(ball -> ball.setSelected(false));
    }

    /**
     * Sets the gate for drawBall and shows or hides all four lines at once.
     */
    public void setLineDrawing(boolean drawing) {
        this.lineDrawing = drawing;
        ball1LineMin.setVisible(drawing);
        ball1LineMax.setVisible(drawing);
        ball2LineMin.setVisible(drawing);
        ball2LineMax.setVisible(drawing);
    }

    /**
     * Once the cue ball is struck, aim lines and every ball and pocket highlight are cleared.
     */
    public void cueBallHit() {
        setLineDrawing(false);
        clearSelectedBallsAndPockets();
    }

    /**
     * cueBallHit runs right after animateStroke returns; the runnable is handed to the cue actor,
     * which decides when it runs.
     */
    public void animateStrokeAndPlayShot(Runnable runnable) {
        cueActor.animateStroke(this, runnable);
        cueBallHit();
    }

    /**
     * The waiting label is shown exactly while input is disabled.
     */
    public void disable(boolean disabled) {
        this.disabled = disabled;
        this.multiplayerOpponentWait.setVisible(disabled);
    }
}
