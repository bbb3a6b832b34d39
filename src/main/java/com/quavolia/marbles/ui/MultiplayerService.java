/*
 * Keeps a local GameModel in step with the server-held event log of one multiplayer match. refresh
 * fetches the match (to apply a winner or a cancel) and the full event list. processEvents then
 * replays, in eventNumber order, only events for the current frame whose shotsPlayed equals the
 * local count and whose id is not yet recorded. The send methods build an Event stamped with
 * frame, event count, shot count and active player, post it, and record the returned id in the
 * same eventsProcessed set so a later refresh skips it. COPY events overwrite players, balls and
 * the active player, SHOT replays the cue settings, and PASS hands over the turn.
 */
package com.quavolia.marbles.ui;

import com.google.common.collect.Lists;
import com.quavolia.marbles.api.BallState;
import com.quavolia.marbles.api.CopyGameStateEvent;
import com.quavolia.marbles.api.Event;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.api.PlayShotEvent;
import com.quavolia.marbles.api.Utils;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.MultiPlayer;
import com.quavolia.marbles.core.ShotService;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.lang.StringUtils;

public class MultiplayerService {

	private final ShotService shotService = new ShotService();
	private Object processEvents = new Object();

	public MultiplayerService() {

	}

	public synchronized void refresh(Game game, GameModel gameModel) {
		game.getPlatformUtils().get(null, (match) -> {
			GameModelService gms = new GameModelService();
			// A blank winner means the match is still in progress. A winner id that matches
			// neither player tells the listeners the match was cancelled.
			if (StringUtils.isNotBlank(match.playerWinnerId)) {
				if (match.playerWinnerId.equals(match.p1Id)) {
					gms.processWinnerOfFrameAndMatch(gameModel, gameModel.getGamePlayer1());
				} else if (match.playerWinnerId.equals(match.p2Id)) {
					gms.processWinnerOfFrameAndMatch(gameModel, gameModel.getGamePlayer2());
				} else {
					gameModel.getGameEventListeners().forEach((l2) ->l2.onMatchCancelled());
				}
			}
		}, error -> System.out.println("Failed to fetch match"), "match/" + gameModel.getMultiplayerMatch().id, Utils.getHttpAuthHeaders(game), Match.class);
		game.getPlatformUtils().get(null, (eventsGotten) -> {
			List<Event> events = Lists.newArrayList();
			// Each event arrives as a raw map. Its embedded JSON text is set aside before the
			// map's toString is parsed by Gson, because that text would not survive unquoted, and
			// it is restored afterwards.
			for (Map evGotten : (List<Map>) eventsGotten) {
				String matchStateJson = (String)evGotten.get("matchStateJson");
				evGotten.remove("matchStateJson");
				Event event = Utils.getGson().fromJson(evGotten.toString(), Event.class);
				event.matchStateJson = matchStateJson;
				events.add(event);
			}
			System.out.println(events.size() + " events fetched");
			// now process all fetched events
			processEvents(game, gameModel, events);
		}, error -> {
			System.out.println("Failed to fetch shots");
		}, "match/" + gameModel.getMultiplayerMatch().id + "/allEvents", Utils.getHttpAuthHeaders(game), Object.class);
	}

	public void processEvents(Game game, GameModel gameModel, List<Event> events) {
		GameModelService gameModelService = new GameModelService();
		// sort in order and process all events
		events.sort((ev1, ev2) -> Long.compare(ev1.eventNumber, ev2.eventNumber));
		for (Event event : events) {
			// The current frame is the total of frames won; at 1-1, only events with frameNumber 2
			// are eligible.
			boolean frameInSyncForThisEvent = event.frameNumber == gameModel.getGamePlayer1().getFrames() + gameModel.getGamePlayer2().getFrames();
			// only process events for the current frame, once, and when the shot counts match
			if (frameInSyncForThisEvent && event.shotPlayed) {
				int gp1ShotsAndGp2ShotsPlayedForThisEvent = gameModel.getGamePlayer1().getShotsInFrameFinished() + gameModel.getGamePlayer2().getShotsInFrameFinished();
				if (!gameModel.getEventsProcessed().contains(event.id)) {
					// With 7 finished shots locally, only an event with shotsPlayed 7 applies;
					// events further ahead wait for a later refresh once the local count catches
					// up.
					if (gp1ShotsAndGp2ShotsPlayedForThisEvent == event.shotsPlayed) {
						if (event.eventType.equals("COPY")) {
							copyGameStateEventToGameModel(gameModel, event);
							// At the start of a frame (zero shots) the copied state is not
							// followed by end-of-shot processing.
							if (gp1ShotsAndGp2ShotsPlayedForThisEvent > 0) {
								gameModelService.processEndOfShot(game, gameModel);
							}
							System.out.println("Game state read and copied from event " + event.eventNumber);
						} else if (event.eventType.equals("SHOT")) {
							playShotEventAndPlayShot(gameModel, event);
							System.out.println("Opponent shot received and played, event " + event.eventNumber);
						} else if (event.eventType.equals("PASS")) {
							gameModelService.onShotPassed(gameModel);
							System.out.println("Pass turn received and processed, event " + event.eventNumber);
						}
						gameModel.getGameEventListeners().forEach((l2) -> l2.addDebugMessage("RECV " + event.eventType + ": " + event.eventNumber));
						// add event here after everything is processed
						gameModel.getEventsProcessed().add(event.id);
						// TURN events are recorded but trigger no listener updates.
						if (!event.eventType.equals("TURN")) {
							gameModel.getGameEventListeners().forEach((l2) -> l2.afterShot());
							gameModel.getGameEventListeners().forEach((l2) -> l2.onScoreChanged());
							gameModel.getGameEventListeners().forEach((l2) -> l2.onActivePlayerChanged(gameModel.getActiveGamePlayer()));
						}
					}
				}
				// else do nothing as event already processed
			}
		}
	}

	private void playShotEventAndPlayShot(GameModel gameModel, Event event) {
		PlayShotEvent playShotEvent = getPlayShotEvent(event);
		// All cue fields are set from the event before the shot is applied; the error delta is
		// both stored on the cue and passed to applyCueToBall.
		gameModel.getCue().setAngle(playShotEvent.cueAngle);
		gameModel.getCue().setRandomCueErrorDelta(playShotEvent.randomCueErrorDelta);
		gameModel.getCue().setPower(playShotEvent.cuePower);
		gameModel.getCue().setSpinX(playShotEvent.cueSpinX);
		gameModel.getCue().setSpinY(playShotEvent.cueSpinY);
		shotService.applyCueToBall(gameModel, false, playShotEvent.randomCueErrorDelta);
	}

	private void copyGameStateEventToGameModel(GameModel gameModel, Event event) {
		// Player 1's id is used as the reference when deciding which side becomes active.
		String localPlayerId = gameModel.getGamePlayer1().getPlayer().getId();
		CopyGameStateEvent copyGameStateEvent = getCopyGameStateEvent(event);
		copyGamePlayer(gameModel.getGamePlayer1(), copyGameStateEvent.gamePlayer1);
		copyGamePlayer(gameModel.getGamePlayer2(), copyGameStateEvent.gamePlayer2);
		gameModel.setActivePlayer(localPlayerId.equals(copyGameStateEvent.activePlayer) ? gameModel.getGamePlayer1() : gameModel.getGamePlayer2());
		// Each listed ball is looked up by id, placed, and stopped with collision cleared; balls
		// not listed are left untouched.
		for (BallState ballState : copyGameStateEvent.ballStates) {
			Ball ball = gameModel.getTable().getBall(ballState.id);
			ball.setRemoved(ballState.removed);
			ball.setPocketed(ballState.pocketed);
			ball.getPoint().x = ballState.x;
			ball.getPoint().y = ballState.y;
			ball.setCollision(false);
			ball.setSpeed(0f);
		}
		// The cue is moved after the balls so it sits at the copied cue-ball position.
		Ball cueBall = gameModel.getTable().getBall(Ball.BallType.CUE);
		gameModel.getCue().getPoint().x = cueBall.getPoint().x;
		gameModel.getCue().getPoint().y = cueBall.getPoint().y;
	}

	/**
	 * Only these six fields are copied; everything else on the target player keeps its value.
	 */
	private void copyGamePlayer(GamePlayer gamePlayerToCopyTo, GamePlayer gamePlayerToCopyFrom) {
		gamePlayerToCopyTo.setShotsInFrameFinished(gamePlayerToCopyFrom.getShotsInFrameFinished());
		gamePlayerToCopyTo.setScore(gamePlayerToCopyFrom.getScore());
		gamePlayerToCopyTo.setFrames(gamePlayerToCopyFrom.getFrames());
		gamePlayerToCopyTo.setNominatedBall(gamePlayerToCopyFrom.getNominatedBall());
		gamePlayerToCopyTo.setFirstBallTouched(gamePlayerToCopyFrom.getFirstBallTouched());
		gamePlayerToCopyTo.setBallInHand(gamePlayerToCopyFrom.getBallInHand());
	}

	public CopyGameStateEvent getCopyGameStateEvent(Event event) {
		return Utils.getGson().fromJson(event.matchStateJson, CopyGameStateEvent.class);
	}

	public PlayShotEvent getPlayShotEvent(Event event) {
		return Utils.getGson().fromJson(event.matchStateJson, PlayShotEvent.class);
	}

	/**
	 * The event is built from gameModel, while the returned id and debug messages go to
	 * gameModelToLock.
	 */
	public void sendPlayShotEvent(Game game, GameModel gameModelToLock, GameModel gameModel, Consumer<Event> c) {
		sendEvent(game, gameModelToLock, createPlayShotEvent(game, gameModel), c);
	}

	public void sendCopyGameStateEvent(Game game, GameModel gameModelToLock, GameModel gameModel, Consumer<Event> c) {
		sendEvent(game, gameModelToLock, createCopyGameStateEvent(game, gameModel), c);
	}

	public void sendPassShotEvent(Game game, GameModel gameModelToLock, GameModel gameModel, Consumer<Event> c) {
		sendEvent(game, gameModelToLock, createPassShotEvent(game, gameModel), c);
	}

	public void sendTurnChangeEvent(Game game, GameModel gameModelToLock, GameModel gameModel, Consumer<Event> c) {
		sendEvent(game, gameModelToLock, createTurnChangeEvent(game, gameModel), c);
	}

	private Event createTurnChangeEvent(Game game, GameModel gameModel) {
		Event event = createCommonEvent(game, gameModel);
		event.eventType = "TURN";
		return event;
	}

	public void refreshShotsOnEndOfShotProcessing(Game game, GameModel gameModel) {
		refresh(game, gameModel);
	}

	/**
	 * The FRAME payload is the given player serialized to JSON.
	 */
	private Event createFrameOverEvent(Game game, GameModel gameModel, GamePlayer gamePlayer) {
		Event event = createCommonEvent(game, gameModel);
		event.eventType = "FRAME";
		event.matchStateJson = Utils.getGson().toJson(gamePlayer);
		return event;
	}

	private Event createCopyGameStateEvent(Game game, GameModel gameModel) {
		Event event = createCommonEvent(game, gameModel);
		event.eventType = "COPY";
		event.matchStateJson = Utils.getGson().toJson(new CopyGameStateEvent(gameModel));
		return event;
	}

	private Event createPassShotEvent(Game game, GameModel gameModel) {
		Event event = createCommonEvent(game, gameModel);
		event.eventType = "PASS";
		return event;
	}

	private Event createPlayShotEvent(Game game, GameModel gameModel) {
		Event event = createCommonEvent(game, gameModel);
		event.eventType = "SHOT";
		event.matchStateJson = Utils.getGson().toJson(new PlayShotEvent(gameModel));
		return event;
	}

	/**
	 * shotPlayed is always true so receivers' filters accept the event; frame and shot counts are
	 * derived the same way processEvents checks them.
	 */
	private Event createCommonEvent(Game game, GameModel gameModel) {
		Event event = new Event();
		event.matchId = gameModel.getMultiplayerMatch().id;
		event.playerSenderId = getLocalGamePlayer(gameModel).getPlayer().getId();
		event.frameNumber = gameModel.getGamePlayer1().getFrames() + gameModel.getGamePlayer2().getFrames();
		event.eventNumber = gameModel.getEventCount();
		event.shotsPlayed = gameModel.getGamePlayer1().getShotsInFrameFinished() + gameModel.getGamePlayer2().getShotsInFrameFinished();
		event.shotPlayed = true;
		event.activeGamePlayerId = gameModel.getActiveGamePlayer().getPlayer().getId();
		return event;
	}

	/**
	 * The local side is whichever player is not a MultiPlayer, matching how the lobby builds the
	 * two players.
	 */
	private GamePlayer getLocalGamePlayer(GameModel gameModel) {
		return gameModel.getGamePlayer1().getPlayer() instanceof MultiPlayer ? gameModel.getGamePlayer2() : gameModel.getGamePlayer1();
	}

	/**
	 * On success the server-assigned id is recorded before the callback runs; on failure the
	 * callback is never called.
	 */
	private synchronized void sendEvent(Game game, GameModel gameModel, Event event, Consumer<Event> c) {
		game.getPlatformUtils().post(null, (ev) -> {
			gameModel.getEventsProcessed().add(ev.id);
			System.out.println("Sent event: " + ev);
			gameModel.getGameEventListeners().forEach((l2) -> l2.addDebugMessage("SEND " + event.eventType + ": " + event.eventNumber));
			c.accept(ev);
		}, error -> {
			System.out.println("Failed to send event: " + error);
			gameModel.getGameEventListeners().forEach((l2) -> l2.addDebugMessage("FAILED - SEND " + event.eventType + ": " + event.eventNumber));
		}, "match/event", Utils.getHttpAuthHeaders(game), event, Event.class);
	}

	/**
	 * Increments the winner's frame count on the model's own Match before posting. If the winner's
	 * id matches neither player, nothing is incremented but the match is still posted.
	 */
	public void updateMatch(Game game, GameModel gameModelToLock, GamePlayer winnerOfFrameAndMatch, Consumer<Match> c) {
		Match match = gameModelToLock.getMultiplayerMatch();
		if (winnerOfFrameAndMatch.getPlayer().getId().equals(match.p1Id)) {
			match.p1Frames++;
		} else if (winnerOfFrameAndMatch.getPlayer().getId().equals(match.p2Id)) {
			match.p2Frames++;
		}
		game.getPlatformUtils().post(null, (m) -> {
			System.out.println("Updated match: " + m);
			c.accept(m);
		}, error -> {
			System.out.println("Failed to update match: " + error);
		}, "match", Utils.getHttpAuthHeaders(game), match, Match.class);
	}
}
