package com.quavolia.marbles.core;

import com.badlogic.gdx.math.Vector2;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.ui.Cushion;
import com.quavolia.marbles.utils.MathUtils;

import org.beelinelibgdx.util.BeelineLogger;
import org.beelinelibgdx.util.Point;

/**
 * A bit of a hybrid between what is now going on inside the different balls
 * But also containing some interaction with each other
 */
public class BallService {

    /**
     * Advances one ball by one sub-step; per-step amounts are divided by ticks per frame so the
     * total per frame stays roughly the same.
     */
    public void eachTick(GameModel gameModel, Ball ball) {

        // A ball with speed below 0.01 and spin length below 1 is treated as stopped; nothing else
        // updates, including collision checks.
        if (ball.getSpeed() < 0.01 && ball.getVerticalSpin().len() < 1) {
            ball.setSpeed(0);
        } else {

            Point point = ball.getPoint();

            // Saves the position before moving so cushion handling and collision back-off can
            // return toward it.
            ball.getPreviousPoint().x = point.x;
            ball.getPreviousPoint().y = point.y;

            //this decaying algorithm can be improved
            float decayRate = 1 - (ball.getSpeed() > 0.2 ? 0.005f : ball.getSpeed() > 0.1 ? 0.01f : 0.02f) / gameModel.getTicksPerFrame();
            ball.setSpeed(ball.getSpeed() * decayRate);  // will slowly reduce to zero, around zero we will have a vibrating balls but so what - no one will notice

            /**
             * reversedAngle: reverse angle for spin vector, as it is spin and we don't have a top spin vector we reverse it
             * But we keep angle to calculate all spin stuff
             * Multiply the spin by speed so the faster the ball goes the more spin it can have
             */
            Vector2 reversedAngle = MathUtils.createVector(ball.getAngle(), ball.getSpeed()*10);

            // Pocketed balls do not move, but their spin still decays.
            if (!ball.isPocketed()) {

                Vector2 vector = MathUtils.createVector(ball.getAngle(), ball.getSpeed());  // in any other case we just use our velocity
                // Spin is stored spin plus the reversed travel vector, giving the difference
                // between the spin and the natural roll.
                Vector2 spinVector = ball.getVerticalSpin()
                                         .cpy()
                                         .add(reversedAngle.cpy()
                                                           .rotate(180));

                // cue must not get affected if it hits cusion or another ball
                float verticalSpinVectorAngle = MathUtils.getAngleOfVector(ball.getVerticalSpin());
                // Other balls always get spin; the cue ball only after a cushion or collision, or
                // when its spin points 90 degrees or more away from its travel.
                if (ball.getBallType() != Ball.BallType.CUE ||
                    (ball.getHitCushion() || ball.getCollision() ||
                     !(MathUtils.angleDistance(ball.getAngle(), verticalSpinVectorAngle) < 90)
                    )) {
                   vector.add(spinVector.scl(0.001f / gameModel.getTicksPerFrame()));
                }

                // Angle uses atan2(x, y), so 0 degrees points along +y, matching
                // MathUtils.createVector.
                if (gameModel.calculateSpin()) {
                    ball.setAngle((float) Math.toDegrees(Math.atan2(vector.x, vector.y)));
                }

                ball.setSpeed(vector.len());
                // Moves by velocity divided by ticks, so 4 ticks at speed 1 move 1 unit per frame.
                point.x += vector.x / gameModel.getTicksPerFrame();
                point.y += vector.y / gameModel.getTicksPerFrame();
            }

            // Side spin decays by 0.25 percent per frame, spread across ticks.
            ball.setHorizontalSpin(
                ball.getHorizontalSpin() -
                (ball.getHorizontalSpin() * (0.0025f / gameModel.getTicksPerFrame()))
            ); // gravitate to zero - assuming no reapplication

            // Pulls vertical spin toward natural roll by 6.5 percent per frame, spread across
            // ticks.
            ball.getVerticalSpin().lerp(reversedAngle, (0.065f/gameModel.getTicksPerFrame()));

            // Collisions run before pockets and cushions, so a ball touching a ball and a pocket
            // in one tick still bounces before it is pocketed.
            checkCollisions(gameModel, ball);
            checkPockets(gameModel, ball);
            checkCushions(gameModel, ball);

        }
    }

    /**
     * A ball within 2.0 of a pocket centre is pocketed, stopped and reported; the filter checks
     * pocketed state again, so only one pocket is taken.
     */
    private void checkPockets(GameModel gameModel, Ball ball) {
        // pockets
        gameModel.getTable().getPockets().stream().filter(pocket -> !ball.isPocketed() && !ball.isRemoved() && MathUtils.getDistance(ball.getPoint().x, ball.getPoint().y, pocket.getPoint().x, pocket.getPoint().y) < 2.0f).forEach(pocket -> {
            ball.setPocketed(true);
            ball.setLastPocket(pocket);
            ball.setSpeed(0);  // we stop the ball cos it hit a pocket
            gameModel.getGameEventListeners().stream().forEach(gameEventListener -> {
                gameEventListener.onPot(ball);
            });
        });
    }

    private void checkCollisions(GameModel gameModel, Ball ball) {
        // Pocketed balls are skipped, but removed balls that are not pocketed can still collide.
        gameModel.getTable().getBalls().stream().filter(ball2 -> !ball.equals(ball2) && !ball2.isPocketed() && MathUtils.getDistance(ball.getPoint().x, ball.getPoint().y, ball2.getPoint().x, ball2.getPoint().y) <= Ball.DIAMETER)
                .forEach(ball2 -> {
                    // Each pair is processed once from each ball's tick, so one contact can run
                    // collision twice.
                    collision(gameModel, ball, ball2, true);  // really we should only do this once but doesn't work so well so far if moved up
                    gameModel.getGameEventListeners().stream().forEach(gameEventListener -> {
                        gameEventListener.onCollision();
                    });
                });

    }

    /**
     * Cushions are ignored when the game model turns them off; each cushion hit is bounced and
     * reported in turn.
     */
    private void checkCushions(GameModel gameModel, Ball ball) {
        // cushions
        if (gameModel.getCushions()) {
            for (Cushion cushion : gameModel.getTable().getCushions()) {
                if (cushion.testBallHitCushion(ball)) {
                    processCushionBounce(cushion, ball, MathUtils.normalizeAngle0to180(cushion.getCushionAngleForBouncing()));
                    gameModel.getGameEventListeners().stream().forEach(gameEventListener -> {
                        gameEventListener.onCushionHit();
                    });
                }
            }
        }
    }

    /**
     * "Spin" into account, speed may also be an issue
     * @param cushion
     * @param ball
     * @param angle normalised angle of the cushion used for bouncing
     */
    public void processCushionBounce(Cushion cushion, Ball ball, float angle) {


        /////////////////////////////////////////////////////////////
        // FORGET THIS DOESN'T WORK QUITE WELL YET
        /////////////////////////////////////////////////////////////
        /** ANGLE CONTRIBUTION */

        // we base it off angle, spin does nothing here
        // calculate where the pot might be, put the ball at edge of disc close to pot the pot maybe
        float distFromPocket = 0;
        // depends on horizontal or vertical cushion hit as to which pocket snooker cushion stretches to
        if (cushion.getWidth() > cushion.getHeight()) {
            // width
            float maxBallAngleBend = 1.f; // ball may be able to pot the pocket if it is up to half ball width out
            // Within 0.5 of either end of the cushion, the rebound is bent toward the pocket by up
            // to 90 degrees per unit; for example, 0.25 from the start gives 22.5 degrees.
            float potCushionStart = cushion.getWidth();
            float ballPositionOnCushion = ball.getPoint().x - cushion.getPoint().x;
            // if middle of ball is at 0.5 from cushion, then maximum potential with on pot
            if (ballPositionOnCushion < 0.5f) {
                // Inverted cushions bend the other way, so the sign flips.
                if (cushion.isInverted()) {
                    // -1, so cushion bounce back towards pot
                    distFromPocket = ((((0.5f - ballPositionOnCushion) / maxBallAngleBend) * 90) * -1);
                } else {
                    // +1, so cushion bounce back towards pot
                    distFromPocket = (((0.5f - ballPositionOnCushion) / maxBallAngleBend) * 90);
                }
            } else if (ballPositionOnCushion > (potCushionStart - 0.5f)) {
                if (cushion.isInverted()) {
                    // -1, so cushion bounce back towards pot
                    distFromPocket =
                        (((((potCushionStart - 0.5f) - ballPositionOnCushion) / maxBallAngleBend) * 90) * -1);
                } else {
                    // +1, so cushion bounce back towards pot
                    distFromPocket = ((((potCushionStart - 0.5f) - ballPositionOnCushion) / maxBallAngleBend) * 90);
                }
            }
        } else {
            // height
            float maxBallAngleBend = 1.f; // ball may be able to pot the pocket if it is up to half ball width out
            float potCushionStart = cushion.getHeight();
            float ballPositionOnCushion = ball.getPoint().y - cushion.getPoint().y;
            // if middle of ball is at 0.5 from cushion, then maximum potential start of pot on pot
            if (ballPositionOnCushion < 0.5f) {
                if (cushion.isInverted()) {
                    // -1, so cushion bounce back towards pot
                    distFromPocket = ((((0.5f - ballPositionOnCushion) / maxBallAngleBend) * 90) * -1);
                } else {
                    // +1, so cushion bounce back towards pot
                    distFromPocket = (((0.5f - ballPositionOnCushion) / maxBallAngleBend) * 90);
                }
            } else if (ballPositionOnCushion > (potCushionStart - 0.5f)) {
                if (cushion.isInverted()) {
                    // -1, so cushion bounce back towards pot
                    distFromPocket =
                        (((((potCushionStart - 0.5f) - ballPositionOnCushion) / maxBallAngleBend) * 90) * -1);
                } else {
                    // +1, so cushion bounce back towards pot
                    distFromPocket = ((((potCushionStart - 0.5f) - ballPositionOnCushion) / maxBallAngleBend) * 90);
                }
            }
        }

        // not more than 90 or -90 (because of above)
        distFromPocket = Math.max(-90, Math.min(90, distFromPocket));

        // All angles are reduced to the 0 to 180 range before the deltas are taken.
        float ballAngle = MathUtils.normalizeAngle0to180(ball.getAngle());
        float delta = MathUtils.normalizeAngle0to180(angle - MathUtils.normalizeAngle0to180(ballAngle)); // measure the true angle between these!!
        float oppositeDelta = MathUtils.normalizeAngle0to180(angle - MathUtils.normalizeAngle0to180(ballAngle+180));

        // HOW MUCH BALL BOUNCE?
        // (we assume that if hit exactly 90 degree cushion then it just bounces back unaffected by spin, below)
        float deltaDamp = (90f - Math.abs(delta)) / 90f;
        // Apply spin to the extent the ball hit cushion at angle, if hit at 90 it has no effect, only for <90 - so, e.g., 60 degree bounce has some effect
        float deltaDifference = (float) (oppositeDelta +
                                         (-deltaDamp * Math.cos(Math.toRadians(ballAngle - angle)) *
                                          ball.getHorizontalSpin()) /
                                         1.25);

        // Work out the new ball angle
        float newAngle = MathUtils.normalizeAngle0to180((ball.getAngle() + 180) + (oppositeDelta + deltaDifference) +
                                                        distFromPocket
        );

        // Calculate the new angle difference between ball and cushion line
        float newClampedDelta = MathUtils.normalizeAngle0to180(angle - newAngle);
        // Calculate what is the bend between ball and cushion, lets restrict from entering the cushion deeper
        float overReaction = Math.abs(newClampedDelta) - 83;
        // If the new direction is past 90 degrees from the cushion line, it is pulled back by the
        // excess over 83 degrees to stop it pointing into the cushion.
        if (newClampedDelta > 90) {
            newAngle += overReaction;
        } else if (newClampedDelta < -90) {
            newAngle -= overReaction;
        }

        ball.setAngle(newAngle);

        // Each cushion hit keeps 95 percent of the speed.
        ball.setSpeed(ball.getSpeed() * Constants.CUSHION_DAMP);
        // Marks the cushion hit, which also lets spin act on the cue ball in eachTick.
        ball.setHitCushion(true); // so we don't keep accumulating spin

        // EXPERIMENTAL
        // We keep hitting cushion and travel too far - not sure why - NaN? - so for now try force the ball it set back to a previous position
        ball.getPoint().x = ball.getPreviousPoint().x;
        ball.getPoint().y = ball.getPreviousPoint().y;
        /////////////////////////////////////////////////////////////
        /////////////////////////////////////////////////////////////

        BeelineLogger.log("INFO", "CUSHION ANGLE: " + cushion.getCushionAngleForBouncing() + " ball angle: " + ballAngle + " pocket edge offset: " +
                                 distFromPocket +
                                 " new angle: " + ball.getAngle());
    }

    /**
     * Check if there is a collision between two balls and what happens,
     * @param ball1
     * @param ball2
     * @param checkIfHit true will run the detection code that detects and effects the ball, if, however, you already know they should have touched, reduce checkIfHit to false
     */
    void collision(GameModel gameModel, final Ball ball1, final Ball ball2, boolean checkIfHit) {
        // Actual collision
        ball1.setCollision(true);
        ball2.setCollision(true);

        // The first ball touched is recorded once per shot; a collision between two non-cue balls
        // before that throws IllegalStateException.
        if (gameModel.getActiveGamePlayer().getFirstBallTouched() == null) {
            // first ball the cue touched
            if (ball1.getBallType().equals(Ball.BallType.CUE)) {
                gameModel.getActiveGamePlayer().setFirstBallTouched(ball2);
            } else if (ball2.getBallType().equals(Ball.BallType.CUE)) {
                gameModel.getActiveGamePlayer().setFirstBallTouched(ball1);
            } else {
                throw new IllegalStateException();
            }
        }

        // are we actually in collision and what happens?
        final Point ball2Point = ball2.getPoint();
        final Point ball1Point = ball1.getPoint();

        // Moves ball1 back along its last tick in 1/500 steps until the balls no longer overlap,
        // stopping after 2000 steps, which is up to 4 whole ticks back.
        if (checkIfHit) {
            // step back by 1/500 of the previous tick movement, up to 2000 times
            int max = 2000;
            int i = 0;
            while (i < max) {

                if (!checkIfHit || !(MathUtils.getDistance(ball1Point.x, ball1Point.y, ball2Point.x, ball2Point.y) < Ball.DIAMETER)) {
                    break;
                }

                float deltaX = (ball1Point.x - ball1.getPreviousPoint().x) / 500f;
                float deltaY = (ball1Point.y - ball1.getPreviousPoint().y) / 500f;

                ball1Point.x -= (deltaX);
                ball1Point.y -= (deltaY);

                i++;

                if (i >= max) {
                    BeelineLogger.log("WARN", "" + ball1.getBallType() + ", " + ball2.getBallType() +
                                              " Too many attempts to fine perfect collision, giving up");
                }
            }
        }

        // Both balls' pre-collision angles and speeds are captured before either is updated, so
        // the second call does not see the first call's result.
        float angle1 = ball1.getAngle();
        float angle2 = ball2.getAngle();
        float speed1 = ball1.getSpeed();
        float speed2 = ball2.getSpeed();

        processBallAngleAndSpeed(gameModel, ball1, angle1, speed1, ball2, angle2, speed2);
        processBallAngleAndSpeed(gameModel, ball2, angle2, speed2, ball1, angle1, speed1);
    }

    private void processBallAngleAndSpeed(
            GameModel gameModel, Ball ball1, float angle1, float speed1, Ball ball2,
            float angle2, float speed2
    ) {

        // centreLineAngle is the line from ball1 to ball2; ball1's motion is split into a part
        // along that line and a sliding part perpendicular to it.
        float centreLineAngle = MathUtils.normalizeAngle(MathUtils.getAngle(ball1.getPoint().x, ball1.getPoint().y, ball2.getPoint().x,
            ball2.getPoint().y));
        Vector2 ball1Move = MathUtils.createVector(angle1, speed1);
        float normalAngle = MathUtils.normalizeAngle(centreLineAngle + 90);
        float oppositeNormalAngle = MathUtils.normalizeAngle(centreLineAngle - 90);
        // slider direction
        int direction = MathUtils.angleDistance(angle1, normalAngle) < MathUtils.angleDistance(angle1, oppositeNormalAngle) ?
                        1 : -1;
        // The slider is ball1's velocity turned 90 degrees toward the side of the contact normal
        // it is closer to.
        Vector2 slider =
            direction == 1 ? new Vector2(ball1Move.y, -ball1Move.x) : new Vector2(-ball1Move.y, ball1Move.x);
        float perpendAngle = (direction == 1 ? normalAngle : oppositeNormalAngle);
        float difference = MathUtils.angleDistance(angle1, perpendAngle);
        // The damp is 1 for a head-on hit, so no slide and full cos factor; at 90 degrees from the
        // line of centres the hit becomes a full slide.
        float damp = Math.abs(difference - 90) / 90;
        float cos = (float) Math.cos(Math.toRadians(difference));

        // Lerp 1 applies sliding effect
        ball1Move.lerp(slider, 1 - damp);

        // Damp due to angle between movement, possible to scale the momentum up due to the maths but no problem cos had to be less to hit orig ball
        ball1Move.scl(cos);

        // ball2's push acts along the reverse line, scaled by the cosine of its angle to that
        // line; a negative cosine gives a pull.
        float reverseCentreLineAngle = MathUtils.normalizeAngle(MathUtils.getAngle(ball1.getPoint().x, ball1.getPoint().y, ball2.getPoint().x,
            ball2.getPoint().y) - 180);
        Vector2 ball2Move = MathUtils.createVector(reverseCentreLineAngle, speed2);

        ball2Move.scl(
            (float) Math.cos(Math.toRadians(MathUtils.angleDistance(angle2, reverseCentreLineAngle)))
        );  // Damp due to angle between movement, possible to scale the momentum up due to the maths but no problem cos had to be less to hit orig ball

        ball1Move.add(ball2Move);

        float newAngle = MathUtils.normalizeAngle((float) Math.toDegrees(Math.atan2(ball1Move.x, ball1Move.y)));
        // The combined velocity keeps 98 percent of its length.
        float newSpeed = ((ball1Move.len() * Constants.BALL_COLLISION_DAMP));

        //Different direction, different speed
        ball1.setAngle(newAngle);
        // Only the first travel angle after beforeShot is kept.
        if (ball1.getTravelAngle() == null) {
            ball1.setTravelAngle(ball1.getAngle(), System.nanoTime());
        }

        ball1.setSpeed(newSpeed);
    }
}
