/*
 * Chooses and plays a computer opponent's shot, mostly by moving balls and the cue ball directly
 * rather than aiming a real cue shot. playShot picks one of three paths: a break for the frame's
 * first shot, a quick dice-roll shot while a break is running, or a background search that
 * simulates shots on serialized copies of the model and plays the best pot or a safety. Each path
 * ends with a random push of a ball run to rest by runShot, and usually a cue ball relocation.
 * Results are reported as commentary and listener events on the shared GameModel.
 */
package com.quavolia.marbles.ui;

import com.google.common.collect.Lists;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.ComputerPlayer;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.GamePlayerService;
import com.quavolia.marbles.core.Pocket;
import com.quavolia.marbles.core.ShotService;
import com.quavolia.marbles.utils.MathUtils;

import java.util.List;
import java.util.Optional;
import java.util.Random;

import org.apache.commons.lang.SerializationUtils;
import org.beelinelibgdx.util.BeelineLogger;
import org.beelinelibgdx.util.Point;

class AiService {
	private final GameModelService gameModelService = new GameModelService();
	private final GamePlayerService gamePlayerService = new GamePlayerService();
	private final ShotService shotService = new ShotService();

	/**
	 * Neither player having a shot in the frame means a break. Any ball already in the current
	 * break means the fast random shot. Otherwise the slow simulated search runs.
	 */
	public void playShot(final Game game, final GameModel gameModel) {
		GamePlayer activeGamePlayer = gameModel.getActiveGamePlayer();
		if (activeGamePlayer.getShotsInFrame() == 0 && gameModel.getInactiveGamePlayer().getShotsInFrame() == 0) {
			playBreakShot(game, gameModel, gameModel.getRandom());
			// The active player is read again after the break shot, so the name is whoever is
			// active once the balls have stopped.
			gameModel.getCommentary().add("And it's over to " + gameModel.getActiveGamePlayer().getPlayer().getName());
			gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
		} else if (activeGamePlayer.getCurrentBreak().size() >= 1) {
			simpleSimShot(game, gameModel.getRandom(), gameModel, activeGamePlayer);
		} else {
			gameModel.getCommentary().add(gameModel.getActiveGamePlayer().getPlayer().getName() + " is assessing the table...");
			gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
			gameModel.getGameEventListeners().stream().forEach(l -> l.onBackgroundProcessStarted());
			gameModel.getGameEventListeners().stream().forEach(l -> l.onBackgroundProcessProgress(0f));

			// The full simulation runs on a separate thread so the UI keeps updating; listeners
			// get progress from 0 to 1.
			new Thread(() -> {
				calculatePreciseShot(game, gameModel, gameModel.getRandom());
				gameModel.getGameEventListeners().stream().forEach(l -> l.onBackgroundProcessProgress(1f));
				gameModel.getGameEventListeners().stream().forEach(l -> l.onBackgroundProcessEnded());
			}).start();
		}
	}

	/**
	 * Ratings are treated as percentages. With position 80 and potting 60, a ball is "hit" 80% of
	 * the time and potted 48% of the time overall. The active player must be a ComputerPlayer and
	 * have at least one valid ball, since nextInt(0) throws.
	 */
	private void simpleSimShot(final Game game, final Random random, final GameModel gameModel, final GamePlayer activeGamePlayer) {
		List<Ball> validBalls = gamePlayerService.getValidBalls(gameModel, activeGamePlayer);
		ComputerPlayer computerPlayer = (ComputerPlayer) activeGamePlayer.getPlayer();
		float hitChance = computerPlayer.getPosition() / 100f;
		float potChance = computerPlayer.getPotting() / 100f;
		Ball ball = validBalls.get(random.nextInt(validBalls.size()));
		if (random.nextFloat() < hitChance) {
			if (random.nextFloat() < potChance) {
				// The ball is marked pocketed before the push, so it is still moved and run to
				// rest while already flagged as potted.
				ball.setPocketed(true);
				randomlyPushBall(game, random, gameModel, ball);
				gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " pots the " + ball.getBallType().getName());
				gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
			} else {
				randomlyPushBall(game, random, gameModel, ball);
				placeCueBallInRandomPlace(random, gameModel, activeGamePlayer, Ball.RADIUS + Cushion.CUSHION_WIDTH, Ball.RADIUS + Cushion.CUSHION_WIDTH, 139.35f - Ball.RADIUS, 68.85f - Ball.RADIUS);
				gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " missed the " + ball.getBallType().getName() + "!");
				gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
			}
		} else {
			randomlyPushBall(game, random, gameModel, ball);
			placeCueBallInSafePlace(random, gameModel, activeGamePlayer, Ball.RADIUS + Cushion.CUSHION_WIDTH, Ball.RADIUS + Cushion.CUSHION_WIDTH, 139.35f - Ball.RADIUS, 68.85f - Ball.RADIUS);
			gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " can't see a pot, and plays a safety shot");
			gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
		}
	}

	/**
	 * synchronized on this AiService, so two background searches started from the same instance
	 * run one after the other. Each valid ball is first tested for a clear line from the cue ball,
	 * then each pocket it could plausibly reach gets ten simulated attempts. The best ball-pocket
	 * pair decides between a pot, a miss and a safety.
	 */
	private synchronized void calculatePreciseShot(final Game game, final GameModel gameModel, final Random random) {
		List<PotAttempt> potAttempts = Lists.newArrayList();
		GamePlayer activeGamePlayer = gameModel.getActiveGamePlayer();
		Ball cueBall = gameModel.getTable().getBall(Ball.BallType.CUE);
		List<Ball> validBalls = gamePlayerService.getValidBalls(gameModel, activeGamePlayer);
		final int total = validBalls.size();
		int current = 0;
		for (final Ball ball : validBalls) {
			// The cue-to-ball direction is normalized to 0-180 so it can be compared with the
			// pocket direction the same way below.
			float shotAngle = MathUtils.normalizeAngle0to180(MathUtils.getAngle(cueBall.getPoint().x, cueBall.getPoint().y, ball.getPoint().x, ball.getPoint().y));
			// Each simulation works on a deep serialized copy, so the live model is never moved.
			// One tick per frame and no spin keep the simulation cheaper.
			final GameModel clonedGameModel = (GameModel) SerializationUtils.clone(gameModel);
			clonedGameModel.resetTransientFields();
			clonedGameModel.setTicksPerFrame(1);
			clonedGameModel.setCalculateSpin(false);
			gameModelService.setCueAngleRefreshError(clonedGameModel, shotAngle);
			gameModelService.setCuePowerRefreshError(clonedGameModel, 200f);
			shotService.simulateShot(game, clonedGameModel, ball, false, false, false);

			// If the simulated shot touches nothing, or first hits another ball, the target is
			// treated as blocked and none of its pockets are tried.
			if (clonedGameModel.getActiveGamePlayer().getFirstBallTouched() == null || clonedGameModel.getActiveGamePlayer().getFirstBallTouched().getId() != ball.getId()) {
				BeelineLogger.log("INFO", ball.getId() + " blocked, skipped processing");
			} else {
				for (final Pocket pocket : gameModel.getTable().getPockets()) {
					float pocketAngle = MathUtils.getAngle(ball.getPoint().x, ball.getPoint().y, pocket.getPoint().x, pocket.getPoint().y);
					// A pocket 90 degrees or more from the shot line is dropped. For example, a
					// shot at 30 degrees and a pocket direction at 130 degrees are 100 apart.
					if (MathUtils.angleDistance(shotAngle, MathUtils.normalizeAngle0to180(pocketAngle)) >= 90f) {
						BeelineLogger.log("INFO", ball.getId() + " pocket impossible shot, skipped processing");
						continue;
					}
					int potCount = 0;
					// If lineUpShot returns null, potCount stays 0 and the pair is still recorded
					// with success 0.
					GameModel potModel = shotService.lineUpShot(game, gameModel, ball, pocket);
					if (potModel != null) {
						// Ten independent runs, each on a fresh clone, give a success fraction in
						// steps of 0.1. For example, 7 pots out of 10 gives 0.7.
						for (int n = 0; n < 10; n++) {
							final GameModel clonedAttempt = (GameModel) SerializationUtils.clone(gameModel);
							clonedAttempt.resetTransientFields();
							clonedAttempt.setTicksPerFrame(1);
							clonedAttempt.setCalculateSpin(false);
							gameModelService.setCueAngleRefreshError(clonedAttempt, potModel.getCue().getAngle());
							gameModelService.setCuePowerRefreshError(clonedAttempt, 200f);
							shotService.simulateShot(game, clonedAttempt, ball, false, false, true);
							if (clonedAttempt.getTable().getBall(ball.getId()).isPocketed()) {
								potCount++;
							}
						}
					}
					float potSuccess = Float.valueOf(potCount) / 10;

					potAttempts.add(new PotAttempt(ball, pocket, potSuccess));
					BeelineLogger.log("INFO", ball.getId() + " success: " + potSuccess);
				}
			}
			// Progress counts blocked balls too. With 4 valid balls, the third one reports 0.75.
			final int currentCopy = ++current;
			gameModel.getGameEventListeners().stream().forEach(l -> l.onBackgroundProcessProgress(Float.valueOf(currentCopy) / total));
		}

		// Sorted highest success first, so index 0 is the best pair.
		potAttempts.sort((a, b) -> Float.compare(b.potSuccess, a.potSuccess));
		if (!potAttempts.isEmpty()) {
			final PotAttempt potAttempt = potAttempts.get(0);
			// The threshold is strict, so exactly 7 pots out of 10 (0.7) still leads to a safety.
			// Above it, the pot succeeds with probability equal to its success, so 0.9 pots 90% of
			// the time.
			if (potAttempt.potSuccess > 0.7f) {
				if (random.nextFloat() < potAttempt.potSuccess) {
					potAttempt.ball.setPocketed(true);
					// When reds are among the valid ball types, a random valid ball is pushed
					// instead of the chosen ball, while the chosen ball stays marked pocketed.
					Ball ballPush = gamePlayerService.getValidBallTypes(gameModel, activeGamePlayer).contains(GameAssets.RED) ? validBalls.get(random.nextInt(validBalls.size())) : potAttempt.ball;
					randomlyPushBall(game, random, gameModel, ballPush);
					gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " pots the " + potAttempt.ball.getBallType().getName());
					gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
					BeelineLogger.log("INFO", "Pot success");
				} else {
					randomlyPushBall(game, random, gameModel, potAttempt.ball);
					placeCueBallInRandomPlace(random, gameModel, activeGamePlayer, Ball.RADIUS + Cushion.CUSHION_WIDTH, Ball.RADIUS + Cushion.CUSHION_WIDTH, 139.35f - Ball.RADIUS, 68.85f - Ball.RADIUS);
					gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " has missed the pot!");
					gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
					BeelineLogger.log("INFO", "Pot miss");
				}
			} else {
				playSafetyShot(game, random, gameModel);
				gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " plays a safety shot");
				gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
			}
		} else {
			playSafetyShot(game, random, gameModel);
			gameModel.getCommentary().add(activeGamePlayer.getPlayer().getName() + " plays a safety shot");
			gameModel.getGameEventListeners().stream().forEach(l -> l.onCommentaryAdded());
		}
	}

	/**
	 * Speed is uniform in [0.25, 0.5) and direction in [0, 360) degrees. The ball is then ticked
	 * to rest on the live model.
	 */
	private void randomlyPushBall(final Game game, final Random random, final GameModel gameModel, final Ball ball) {
		ball.setSpeed((random.nextFloat() * 0.25f) + 0.25f);
		ball.setAngle(random.nextFloat() * 360f);
		runShot(game, gameModel, ball);
	}

	/**
	 * A random valid ball is nudged as in randomlyPushBall. The cue ball is then relocated using
	 * the player's safety rating. Needs at least one valid ball.
	 */
	private void playSafetyShot(final Game game, final Random random, final GameModel gameModel) {
		final GamePlayer activeGamePlayer = gameModel.getActiveGamePlayer();
		List<Ball> validBalls = gamePlayerService.getValidBalls(gameModel, activeGamePlayer);
		Ball ball = validBalls.get(random.nextInt(validBalls.size()));
		ball.setSpeed((random.nextFloat() * 0.25f) + 0.25f);
		ball.setAngle(random.nextFloat() * 360f);
		runShot(game, gameModel, ball);
		placeCueBallInSafePlace(random, gameModel, activeGamePlayer, Ball.RADIUS + Cushion.CUSHION_WIDTH, Ball.RADIUS + Cushion.CUSHION_WIDTH, 139.35f - Ball.RADIUS, 68.85f - Ball.RADIUS);
		BeelineLogger.log("INFO", "Play safety");
	}

	/**
	 * The ball with id 21 gets speed 0.5-1 and angle 10-40 degrees. Shots in frame is bumped
	 * before the run, so the next playShot no longer sees a break. The cue ball's x range is
	 * capped at 70.25 here, not the full width used elsewhere.
	 */
	private void playBreakShot(final Game game, final GameModel gameModel, final Random random) {
		final Ball redBall = gameModel.getTable().getBall(21);
		redBall.setSpeed((random.nextFloat() * 0.5f) + 0.5f);
		redBall.setAngle(10f + (random.nextFloat() * 30f));
		final GamePlayer activeGamePlayer = gameModel.getActiveGamePlayer();
		activeGamePlayer.setShotsInFrame(activeGamePlayer.getShotsInFrame() + 1);
		runShot(game, gameModel, redBall);
		placeCueBallInSafePlace(random, gameModel, activeGamePlayer, Ball.RADIUS + Cushion.CUSHION_WIDTH, Ball.RADIUS + Cushion.CUSHION_WIDTH, 70.25f, 68.85f - Ball.RADIUS);
	}

	/**
	 * Candidates arrive sorted farthest-first. A roll of 0-100 inclusive below the safety rating
	 * takes the best spot, otherwise the middle one (index 5 of 10). A rating of 70 picks the best
	 * spot on 70 of 101 rolls.
	 */
	private void placeCueBallInSafePlace(final Random random, final GameModel gameModel, final GamePlayer activeGamePlayer, final float xMin, final float yMin, final float xMax, final float yMax) {
		List<Point> points = getNewCueBallPositions(random, gameModel, activeGamePlayer, xMin, yMin, xMax, yMax);
		ComputerPlayer computerPlayer = (ComputerPlayer) activeGamePlayer.getPlayer();
		float safetyChance = random.nextInt(100 + 1);
		Point ptPosition = safetyChance < computerPlayer.getSafety() ? points.get(0) : points.get(points.size() / 2);
		BeelineLogger.log("INFO", (safetyChance < computerPlayer.getSafety()) ? "Good safety" : "Average safety");
		updateCueBallPosition(gameModel, ptPosition);
	}
	
	/**
	 * The spot is drawn from the candidates regardless of how far it is from the valid balls.
	 */
	private void placeCueBallInRandomPlace(final Random random, final GameModel gameModel, final GamePlayer activeGamePlayer, final float xMin, final float yMin, final float xMax, final float yMax) {
		List<Point> points = getNewCueBallPositions(random, gameModel, activeGamePlayer, xMin, yMin, xMax, yMax);
		Point ptPosition = points.get(random.nextInt(points.size() - 1));
		updateCueBallPosition(gameModel, ptPosition);
	}
	
	/**
	 * The cue's point is moved to the same spot as the cue ball, by setting the existing Point
	 * fields in place.
	 */
	private void updateCueBallPosition(final GameModel gameModel, Point ptPosition) {
		final Ball cueBall = gameModel.getTable().getBall(Ball.BallType.CUE);
		cueBall.getPoint().x = ptPosition.x;
		cueBall.getPoint().y = ptPosition.y;
		gameModel.getCue().getPoint().x = ptPosition.x;
		gameModel.getCue().getPoint().y = ptPosition.y;
	}
	
	/**
	 * Builds ten cue ball spots by rejection sampling inside the given rectangle. Cue, removed and
	 * pocketed balls are ignored. A spot within one diameter of any other ball is redrawn.
	 */
	private List<Point> getNewCueBallPositions(final Random random, final GameModel gameModel, final GamePlayer activeGamePlayer, final float xMin, final float yMin, final float xMax, final float yMax) {
		List<Point> points = Lists.newArrayList();
		for (int i = 0; i < 10; i++) {
			Point point;
			// keep picking random spots until one doesn't overlap a ball on the table
			while (true) {
				float wholeWidth = xMax - xMin;
				float wholeHeight = yMax - yMin;
				final float x = xMin + (random.nextFloat() * wholeWidth);
				final float y = yMin + (random.nextFloat() * wholeHeight);
				Optional<Ball> topCollision = gameModel.getTable().getBalls().stream()
					.filter(b ->
						!b.getBallType().equals(GameAssets.CUE) 
						&& !b.isRemoved() 
						&& !b.isPocketed() 
						&& MathUtils.getDistance(x, y, b.getPoint().x, b.getPoint().y) <= Ball.DIAMETER)
					.findFirst();
				if (!topCollision.isPresent()) {
					point = new Point(x, y);
					break;
				}
			}
			points.add(point);
		}
		// Spots are sorted descending by their distance to the farthest valid ball, recomputed on
		// every comparison.
		points.sort((a, b) -> Float.compare(getCueBallMaxDistanceFromValidBalls(gameModel, b), getCueBallMaxDistanceFromValidBalls(gameModel, a)));
		return points;
	}
	
	/**
	 * Returns the largest straight-line distance from the point to any valid ball of the active
	 * player, or 0 if there are none.
	 */
	private float getCueBallMaxDistanceFromValidBalls(final GameModel gameModel, final Point ptCueBallPlacement) {
		float maxDistanceFromValidBalls = 0f;
		for (Ball testBall : gamePlayerService.getValidBalls(gameModel, gameModel.getActiveGamePlayer())) {
			float distanceFromBall = MathUtils.getDistance(ptCueBallPlacement.x, ptCueBallPlacement.y, testBall.getPoint().x, testBall.getPoint().y);
			if (distanceFromBall > maxDistanceFromValidBalls) {
				maxDistanceFromValidBalls = distanceFromBall;
			}
		}
		return maxDistanceFromValidBalls;
	}
	
	/**
	 * The pushed ball is recorded as nominated and first touched before the loop. The model is
	 * then ticked synchronously on the calling thread until every ball is at rest.
	 */
	private void runShot(final Game game, final GameModel gameModel, final Ball ball) {
		gameModel.getActiveGamePlayer().setNominatedBall(ball.getBallType());
		gameModel.getActiveGamePlayer().setFirstBallTouched(ball);
		while (!gameModelService.isBallsAtRest(gameModel)) {
			gameModelService.eachTick(game, gameModel, true);
		}
	}
	
	/**
	 * One ball-and-pocket candidate, with its success as a fraction from 0 to 1 taken from the ten
	 * simulated attempts.
	 */
	private class PotAttempt {
		private final Ball ball;
		private final Pocket pocket;
		private final float potSuccess;

		private PotAttempt(final Ball ball, final Pocket pocket, final float potSuccess) {
			this.ball = ball;
			this.pocket = pocket;
			this.potSuccess = potSuccess;
		}
	}
}
