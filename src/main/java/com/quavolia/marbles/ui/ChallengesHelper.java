/*
 * Builds the fixed catalogue of practice challenges. Each challenge pairs an id, a title, a
 * description, a pass test and a starting table layout with the two players who take part. Every
 * pass test is an anonymous Objective whose testPassedPredicate reads the live GameModel. It
 * passes only while player one is active and every ball other than the cue ball has been removed.
 * The two maximum-break challenges also require the active player's score to be exactly 147, and
 * the extra integers given to some challenges go unchanged to the Challenge constructor.
 */
package com.quavolia.marbles.ui;

import com.google.common.collect.Lists;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.PlayerHelper;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.List;

/**
 * Holds no state; its only member is a static factory.
 */
public class ChallengesHelper {
	/**
	 * Builds a new mutable list of new Challenge objects on each call, so a caller may reorder or
	 * trim it without affecting later calls; entries run in title order, C1 through C9.
	 */
	public static List<Challenge> getAllChallenges() {
		return Lists.newArrayList(
				new Challenge("C1", "1. Clear the colours", "Clearing the colours is something any good Snooker player needs to be an expert at.",
						new Objective("Pot all the colours in order yellow through black.") {
							// Pins the serialization id of this anonymous Objective subclass.
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Passes when player one holds the turn and the stream finds no
								// ball that is both non-cue and not removed. With only the cue
								// ball left, the filter matches nothing, findFirst is empty and
								// the test returns true; a single red still in play makes it
								// false. Because the player check is part of the same conjunction,
								// a cleared table while player two is active does not count.
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.coloursToPot(), PlayerHelper.PLAYER1, PlayerHelper.PLAYER2),
				new Challenge("C2", "2. Clear a 6 red line up", "A lineup is a great tool to practice positional play. The reds are placed down the centre of the table starting from below the black and building upwards.",
						new Objective("Pot all the reds with any colour, then all the colours in order to clear the table..") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Same clearance test as the first challenge; only the starting
								// layout from lineup6red differs.
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.lineup6red(), PlayerHelper.PLAYER1, PlayerHelper.PLAYER2),
				new Challenge("C3", "3. Clear a 11 red line up", "A lineup is a great tool to practice positional play. The reds are placed down the centre of the table starting from below the black and building upwards.",
						new Objective("Pot all the reds with any colour, then all the colours in order to clear the table..") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Potting order is not checked here; like the others, this passes
								// on an empty table with player one active.
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.lineup11red(), PlayerHelper.PLAYER1, PlayerHelper.PLAYER2),
				new Challenge("C4", "4. " + PlayerHelper.HOGGINS.getName() + " 2006 Masters deciding frame break", "22nd January 2006, " + PlayerHelper.HOGGINS.getName() + " made a superb 64 clearance against " + PlayerHelper.O_PULLIVAN.getName() + " to win the deciding frame of the masters, can you also make a similar clearance from 60 points behind?",
						new Objective("Clear the table in one visit") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// The one-visit goal is judged by the same check: no object ball
								// may remain while player one is still the active player.
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.higginsMasters(), PlayerHelper.HOGGINS_HUMAN, PlayerHelper.O_PULLIVAN_HUMAN, 10, 9, 9, 0, 60),
				new Challenge("C5", "5. Clear a 15 red line up", "A lineup is a great tool to practice positional play. The reds are placed down the centre of the table starting from below the black and building upwards.",
						new Objective("Pot all the reds with any colour, then all the colours in order to clear the table") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Score is not tested here, unlike the two 147 challenges below,
								// so any clearance by player one passes.
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.lineup15red(), PlayerHelper.PLAYER1, PlayerHelper.PLAYER2),
				new Challenge("C6", "6. "+ PlayerHelper.A_HOGGINS_HUMAN.getName()+" 1982 World Championship SF break", "14th May 1982, " +  PlayerHelper.A_HOGGINS_HUMAN.getName() + " cleared the table with a 69 break under immense pressure to stay in this World Championship semi final and eventually win the world championships, can you stay in the match?",
						new Objective("Clear the table in one visit") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Same table-cleared check as the other one-visit challenges; only
								// the layout and the players differ.
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.higgins69(), PlayerHelper.A_HOGGINS_HUMAN, PlayerHelper.WHITES_HUMAN, 16, 14, 15, 0, 59),
				
				new Challenge("C7", "7. "+ PlayerHelper.O_PULLIVAN_HUMAN.getName()+" 2012 World Championship 92 break", "6th May 2012, " +  PlayerHelper.O_PULLIVAN_HUMAN.getName() + " cleared the table from what seemed to be an almost impossible layout, can you do the same?",
						new Objective("Clear the table in one visit") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								return model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.ronnie92(), PlayerHelper.O_PULLIVAN_HUMAN, PlayerHelper.BARKER_HUMAN, 18, 3, 3, 16, 0),
				
				
				new Challenge("C8", "8. Make a 147 from a 15 red line up", "From this lineup position, you must pot all blacks and all reds to complete a 147 maximum break to complete this challenge.",
						new Objective("Pot all the reds with blacks, then all the colours in order to clear the table with a 147, simples!") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Adds an exact score test to the clearance check. A clearance
								// totalling 140 fails because getScore() must equal 147, while 147
								// with every object ball removed and player one active passes.
								return model.getActiveGamePlayer().getScore() == 147 && model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.lineup15red(), PlayerHelper.PLAYER1, PlayerHelper.PLAYER2),
				
				new Challenge("C9", "9. "+ PlayerHelper.O_PULLIVAN_HUMAN.getName()+" 1997 World Championship fastest 147", "21st April 1997, " +  PlayerHelper.O_PULLIVAN_HUMAN.getName() + " made the fastest 147 in history, can you do the same without the time pressure?",
						new Objective("Pot all the reds with blacks, then all the colours in order to clear the table with a 147, simples!") {
							private static final long serialVersionUID = -9103756090912868657L;
							@Override
							public boolean testPassedPredicate(GameModel model) {
								// Identical to the previous challenge's test; only the starting
								// layout and the players differ.
								return model.getActiveGamePlayer().getScore() == 147 && model.getActiveGamePlayer().equals(model.getGamePlayer1()) && !model.getTable().getBalls().stream().filter(ball -> !ball.getBallType().equals(Ball.BallType.CUE) && !ball.isRemoved()).findFirst().isPresent();
							}
						},
						SnookerTablePositionHelper.ronnie147(), PlayerHelper.O_PULLIVAN_HUMAN, PlayerHelper.PRICEY_HUMAN, 18, 8, 5, 0, 0)
 
				);
	}
}
