/*
 * Builds the starting ball layouts for snooker practice tables, each factory returning a
 * SnookerTableSetup that wraps a mutable list of Ball objects placed relative to the SnookerTable
 * spot points. Several layouts are derived rather than written out. They call a base factory
 * (coloursToPot, lineup6red, lineup11red or standard15balls), then move balls by list index and
 * append extra reds to the same list. Those derived factories rely on the base list order, with
 * the cue at index 0, pink at 5 and black at 6, so reordering a base list moves the wrong balls
 * without any error. Ball ids differ between layouts, so the BallType, not the id, tells the
 * colour.
 */
package com.quavolia.marbles.utils;

import com.google.common.collect.Lists;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.Ball.BallType;
import com.quavolia.marbles.core.SnookerTable;
import com.quavolia.marbles.ui.Lesson;

import java.io.Serializable;
import java.util.List;

import org.beelinelibgdx.util.Point;

/**
 * Each factory copies the x and y of the SnookerTable points into a new Point instead of passing
 * the shared point itself, so later factories can move balls by writing into their points without
 * touching the table spots.
 */
public class SnookerTablePositionHelper {
	/**
	 * Centre-to-centre step between neighbouring reds in the lineup layouts, in the same units as
	 * the table points; the five reds below the black's x sit 3.85, 7.7, 11.55, 15.4 and 19.25
	 * short of it. It is static but not final, so changing it at runtime alters every lineup built
	 * afterwards.
	 */
	private static float LINEUP_GAP = 3.85f;
	
	/**
	 * Seven balls: every colour on its own spot and the cue offset by +10 in x and +15 in y from
	 * the yellow spot. Green (id 3) is at list index 2 and brown (id 2) at index 3, and ronnie92
	 * relies on those indices rather than on the ids.
	 */
	public static SnookerTableSetup coloursToPot() {
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.YELLOW_POINT.x + 10, SnookerTable.YELLOW_POINT.y+15));
		Ball yellowBall = new Ball(1, BallType.YELLOW, new Point(SnookerTable.YELLOW_POINT.x, SnookerTable.YELLOW_POINT.y));
		Ball greenBall = new Ball(3, BallType.GREEN, new Point(SnookerTable.GREEN_POINT.x, SnookerTable.GREEN_POINT.y));
		Ball brownBall = new Ball(2, BallType.BROWN, new Point(SnookerTable.BROWN_POINT.x, SnookerTable.BROWN_POINT.y));
		Ball blueBall = new Ball(4, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x, SnookerTable.BLUE_POINT.y));
		Ball pinkBall = new Ball(5, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(6, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x, SnookerTable.BLACK_POINT.y));
		List<Ball> balls = Lists.newArrayList(cueBall, yellowBall, greenBall, brownBall, blueBall, pinkBall, blackBall);
		return new SnookerTableSetup(balls);
	}
	
	/**
	 * Adds six reds on the black's y line to the coloured layout, giving 13 balls. Red 7 uses a
	 * factor of -1, so BLACK.x - 3.85 * -1 puts it 3.85 beyond the black on the opposite side,
	 * while reds 8 to 12 step 1 to 5 gaps the other way.
	 */
	public static SnookerTableSetup lineup6red() {
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.PINK_POINT.x + 3, SnookerTable.PINK_POINT.y-15));
		Ball yellowBall = new Ball(1, BallType.YELLOW, new Point(SnookerTable.YELLOW_POINT.x, SnookerTable.YELLOW_POINT.y));
		Ball greenBall = new Ball(3, BallType.GREEN, new Point(SnookerTable.GREEN_POINT.x, SnookerTable.GREEN_POINT.y));
		Ball brownBall = new Ball(2, BallType.BROWN, new Point(SnookerTable.BROWN_POINT.x, SnookerTable.BROWN_POINT.y));
		Ball blueBall = new Ball(4, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x, SnookerTable.BLUE_POINT.y));
		Ball pinkBall = new Ball(5, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(6, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x, SnookerTable.BLACK_POINT.y));
		Ball redBall7 = new Ball(7, BallType.RED, new Point(SnookerTable.BLACK_POINT.x- LINEUP_GAP*-1f, SnookerTable.BLACK_POINT.y));
		Ball redBall8 = new Ball(8, BallType.RED, new Point(SnookerTable.BLACK_POINT.x- LINEUP_GAP*1f, SnookerTable.BLACK_POINT.y));
		Ball redBall9 = new Ball(9, BallType.RED, new Point(SnookerTable.BLACK_POINT.x- LINEUP_GAP*2f, SnookerTable.BLACK_POINT.y));
		Ball redBall10 = new Ball(10, BallType.RED, new Point(SnookerTable.BLACK_POINT.x- LINEUP_GAP*3f, SnookerTable.BLACK_POINT.y));
		Ball redBall11 = new Ball(11, BallType.RED, new Point(SnookerTable.BLACK_POINT.x- LINEUP_GAP*4f, SnookerTable.BLACK_POINT.y));
		Ball redBall12 = new Ball(12, BallType.RED, new Point(SnookerTable.BLACK_POINT.x- LINEUP_GAP*5f, SnookerTable.BLACK_POINT.y));
		List<Ball> balls = Lists.newArrayList(cueBall, yellowBall, greenBall, brownBall, blueBall, pinkBall, blackBall, redBall7, redBall8, redBall9, redBall10, redBall11, redBall12);
		return new SnookerTableSetup(balls);
	}
	
	public static SnookerTableSetup lineup11red() {
		SnookerTableSetup setup = lineup6red();
		// The five new reds take the pink's x but the black's y, so they continue the same y line
		// as the first six, starting one gap short of the pink's x.
		Ball redBall13 = new Ball(13, BallType.RED, new Point(SnookerTable.PINK_POINT.x - LINEUP_GAP*1f, SnookerTable.BLACK_POINT.y));
		Ball redBall14 = new Ball(14, BallType.RED, new Point(SnookerTable.PINK_POINT.x - LINEUP_GAP*2f, SnookerTable.BLACK_POINT.y));
		Ball redBall15 = new Ball(15, BallType.RED, new Point(SnookerTable.PINK_POINT.x - LINEUP_GAP*3f, SnookerTable.BLACK_POINT.y));
		Ball redBall16 = new Ball(16, BallType.RED, new Point(SnookerTable.PINK_POINT.x - LINEUP_GAP*4f, SnookerTable.BLACK_POINT.y));
		Ball redBall17 = new Ball(17, BallType.RED, new Point(SnookerTable.PINK_POINT.x - LINEUP_GAP*5f, SnookerTable.BLACK_POINT.y));
		// Appends to the list held by the setup from lineup6red, which works because
		// Lists.newArrayList builds a growable ArrayList; the result holds 18 balls.
		setup.getBalls().addAll(Lists.newArrayList(redBall13, redBall14, redBall15, redBall16, redBall17));
		return setup;
	}
	
	public static SnookerTableSetup lineup15red() {
		SnookerTableSetup setup = lineup11red();
		// Reads the last ball before anything is appended: here it is red 17 at PINK.x - 19.25, so
		// reds 18 to 20 continue the line at PINK.x - 23.1, - 26.95 and - 30.8. Reading it after
		// addAll would pick up a new red instead.
		Point lastBallPoint = setup.getBalls().get(setup.getBalls().size()-1).getPoint();
		Ball redBall18 = new Ball(18, BallType.RED, new Point(lastBallPoint.x - LINEUP_GAP*1f, SnookerTable.BLACK_POINT.y));
		Ball redBall19 = new Ball(19, BallType.RED, new Point(lastBallPoint.x - LINEUP_GAP*2f, SnookerTable.BLACK_POINT.y));
		Ball redBall20 = new Ball(20, BallType.RED, new Point(lastBallPoint.x - LINEUP_GAP*3f, SnookerTable.BLACK_POINT.y));
		// Red 21 is placed from the blue spot, one gap short of its x, not from the chain; the
		// result holds 22 balls, the cue, six colours and 15 reds.
		Ball redBall21 = new Ball(21, BallType.RED, new Point(SnookerTable.BLUE_POINT.x - LINEUP_GAP*1f, SnookerTable.BLACK_POINT.y));
		setup.getBalls().addAll(Lists.newArrayList(redBall18, redBall19, redBall20, redBall21));
		return setup;
	}
	
	/**
	 * Starts from coloursToPot, moves the cue at index 0 to (BLACK.x + 2, BLACK.y - 8), then
	 * appends six reds for 13 balls in all.
	 */
	public static SnookerTableSetup higginsMasters() {
		SnookerTableSetup setup = coloursToPot();
		setup.getBalls().get(0).getPoint().x = SnookerTable.BLACK_POINT.x + 2;
		setup.getBalls().get(0).getPoint().y = SnookerTable.BLACK_POINT.y - 8;
		// Reds 7, 8 and 9 form a chain near the pink, each offset in multiples of Ball.DIAMETER
		// from the one before, so moving red 7 shifts all three. Red 9 ends at red 7 plus 2.4
		// diameters in x and minus 0.5 diameters in y.
		Ball redBall7 = new Ball(7, BallType.RED, new Point(SnookerTable.PINK_POINT.x + (Ball.DIAMETER*1.2f), 
				SnookerTable.PINK_POINT.y - 0.5f));
		Ball redBall8 = new Ball(8, BallType.RED, new Point(redBall7.getPoint().x + (Ball.DIAMETER*1f), 
				redBall7.getPoint().y - (Ball.DIAMETER * .8f)));
		Ball redBall9 = new Ball(9, BallType.RED, new Point(redBall8.getPoint().x + (Ball.DIAMETER*1.4f), 
				redBall8.getPoint().y + (Ball.DIAMETER * .3f)));
		// The remaining three reds are set singly from the pink, yellow and brown spots.
		Ball redBall10 = new Ball(10, BallType.RED, new Point(SnookerTable.PINK_POINT.x - 5f, SnookerTable.PINK_POINT.y + 30f));
		Ball redBall11 = new Ball(11, BallType.RED, new Point(SnookerTable.YELLOW_POINT.x - 0.5f, SnookerTable.YELLOW_POINT.y - 15f));
		Ball redBall12 = new Ball(12, BallType.RED, new Point(SnookerTable.BROWN_POINT.x - 12f, SnookerTable.BROWN_POINT.y + 4f));
		setup.getBalls().addAll(Lists.newArrayList(redBall7, redBall8, redBall9, redBall10, redBall11, redBall12));
		return setup;
	}
	
	/**
	 * Moves the pink (index 5) by -4 in x from its spot and the black (index 6) to BROWN + (16.5,
	 * -5), then appends six reds.
	 */
	public static SnookerTableSetup higgins69() {
		SnookerTableSetup setup = coloursToPot();
		setup.getBalls().get(5).getPoint().x = SnookerTable.PINK_POINT.x - 4f;
		setup.getBalls().get(5).getPoint().y = SnookerTable.PINK_POINT.y;
		setup.getBalls().get(6).getPoint().x = SnookerTable.BROWN_POINT.x + 16.5f;
		setup.getBalls().get(6).getPoint().y = SnookerTable.BROWN_POINT.y - 5;
		Ball redBall7 = new Ball(7, BallType.RED, new Point(SnookerTable.PINK_POINT.x + 1.5f, SnookerTable.PINK_POINT.y + 4f));
		Ball redBall8 = new Ball(8, BallType.RED, new Point(SnookerTable.PINK_POINT.x + 10f, SnookerTable.PINK_POINT.y + 4.5f));
		Ball redBall9 = new Ball(9, BallType.RED, new Point(SnookerTable.PINK_POINT.x + 5f, SnookerTable.PINK_POINT.y - 3f));
		// The cue is set from red 9, so these lines must come after red 9 is created. With red 9
		// at PINK + (5, -3), the cue lands at PINK + (2, -3.5).
		setup.getBalls().get(0).getPoint().x = redBall9.getPoint().x - 3f;
		setup.getBalls().get(0).getPoint().y = redBall9.getPoint().y - 0.5f;
		Ball redBall10 = new Ball(10, BallType.RED, new Point(SnookerTable.PINK_POINT.x + 11f, SnookerTable.PINK_POINT.y - 18f));
		Ball redBall11 = new Ball(11, BallType.RED, new Point(SnookerTable.BLACK_POINT.x + 10f, SnookerTable.BLACK_POINT.y + 25f));
		// This red combines the blue spot's x with the brown spot's y.
		Ball redBall12 = new Ball(12, BallType.RED, new Point(SnookerTable.BLUE_POINT.x - 10f, SnookerTable.BROWN_POINT.y - 32.5f));
		setup.getBalls().addAll(Lists.newArrayList(redBall7, redBall8, redBall9, redBall10, redBall11, redBall12));
		return setup;
	}
	
	/**
	 * Moves every ball from coloursToPot except the blue (index 4) off its spot by list index,
	 * then appends eleven reds for 18 balls. Index 2 is green and index 3 is brown, matching the
	 * GREEN_POINT and BROWN_POINT offsets used for them.
	 */
	public static SnookerTableSetup ronnie92() {
		SnookerTableSetup setup = coloursToPot();
		setup.getBalls().get(0).getPoint().x = SnookerTable.BLUE_POINT.x - 3f;
		setup.getBalls().get(0).getPoint().y = SnookerTable.BLUE_POINT.y + 15f;
		setup.getBalls().get(1).getPoint().x = SnookerTable.BLUE_POINT.x - 22f;
		setup.getBalls().get(1).getPoint().y = SnookerTable.BLUE_POINT.y - 25f;
		setup.getBalls().get(2).getPoint().x = SnookerTable.GREEN_POINT.x - 24.5f;
		setup.getBalls().get(2).getPoint().y = SnookerTable.GREEN_POINT.y - 4f;
		setup.getBalls().get(3).getPoint().x = SnookerTable.BROWN_POINT.x - 19f;
		setup.getBalls().get(3).getPoint().y = SnookerTable.BROWN_POINT.y - 5f;
		setup.getBalls().get(5).getPoint().x = SnookerTable.PINK_POINT.x + 5f;
		setup.getBalls().get(5).getPoint().y = SnookerTable.PINK_POINT.y + 26f;
		setup.getBalls().get(6).getPoint().x = SnookerTable.BLACK_POINT.x + 9f;
		setup.getBalls().get(6).getPoint().y = SnookerTable.BLACK_POINT.y - 8f;
		
		// Reds 7 and 8 are read from the black after it was moved above, so they must stay after
		// that move. With the black at BLACK + (9, -8), red 7 lands at BLACK + (9.5, -4) and red 8
		// at BLACK + (8.5, -18).
		Ball redBall7 = new Ball(7, BallType.RED, new Point(setup.getBalls().get(6).getPoint().x + 0.5f,
				setup.getBalls().get(6).getPoint().y + 4));
		Ball redBall8 = new Ball(8, BallType.RED, new Point(setup.getBalls().get(6).getPoint().x - 0.5f,
				setup.getBalls().get(6).getPoint().y - 10));
		// The other nine reds are fixed offsets from the black, pink, yellow, blue and green
		// spots.
		Ball redBall9 = new Ball(9, BallType.RED, new Point(SnookerTable.BLACK_POINT.x + 7f, SnookerTable.BLACK_POINT.y + 3));
		Ball redBall10 = new Ball(10, BallType.RED, new Point(SnookerTable.BLACK_POINT.x + 6f, SnookerTable.BLACK_POINT.y + 8));
		Ball redBall11 = new Ball(11, BallType.RED, new Point(SnookerTable.PINK_POINT.x + 7f, SnookerTable.PINK_POINT.y + 0.5f));
		Ball redBall12 = new Ball(12, BallType.RED, new Point(SnookerTable.PINK_POINT.x + 9f, SnookerTable.PINK_POINT.y + 27.5f));
		Ball redBall13 = new Ball(13, BallType.RED, new Point(SnookerTable.PINK_POINT.x - 5f, SnookerTable.PINK_POINT.y + 26.5f));
		Ball redBall14 = new Ball(14, BallType.RED, new Point(SnookerTable.PINK_POINT.x - 27f, SnookerTable.PINK_POINT.y + 27.75f));
		Ball redBall15 = new Ball(15, BallType.RED, new Point(SnookerTable.YELLOW_POINT.x - 26f, SnookerTable.YELLOW_POINT.y - 20f));
		Ball redBall16 = new Ball(16, BallType.RED, new Point(SnookerTable.BLUE_POINT.x - 12f, SnookerTable.BLUE_POINT.y - 5f));
		Ball redBall17 = new Ball(17, BallType.RED, new Point(SnookerTable.GREEN_POINT.x - 23f, SnookerTable.GREEN_POINT.y + 7f));
		setup.getBalls().addAll(Lists.newArrayList(redBall7, redBall8, redBall9, redBall10, redBall11, redBall12,
				redBall13, redBall14, redBall15, redBall16, redBall17));
		return setup;
	}
	
	/**
	 * Rearranges the 22-ball standard15balls layout by list index, where every red's index equals
	 * its id (7 to 21), and clears the reduceErrorOnBreak flag that standard15balls sets. Reds 8,
	 * 9, 11, 12, 14 and 15 keep their triangle positions.
	 */
	public static SnookerTableSetup ronnie147() {
		SnookerTableSetup setup = standard15balls();
		setup.reduceErrorOnBreak(false);
		
		// Keeps a handle on the pink so that red 7 can be placed from the pink's new position.
		Ball pinkBall = setup.getBalls().get(5);
		setup.getBalls().get(0).getPoint().x = SnookerTable.BLUE_POINT.x - 19f;
		setup.getBalls().get(0).getPoint().y = SnookerTable.BLUE_POINT.y + 17f;
		
		pinkBall.getPoint().x = SnookerTable.PINK_POINT.x - 0.5f;
		pinkBall.getPoint().y = SnookerTable.PINK_POINT.y + 0;
		// Placed after the pink moves to PINK.x - 0.5, so red 7's x works out to PINK.x +
		// DIAMETER, half a unit below the pink in y.
		setup.getBalls().get(7).getPoint().x = pinkBall.getPoint().x + Ball.DIAMETER + 0.5f;
		setup.getBalls().get(7).getPoint().y = pinkBall.getPoint().y - 0.5f;
		
		// Reds 10 and 13 are nudged from their own triangle positions rather than set outright, so
		// they follow any change to the triangle spacing.
		setup.getBalls().get(10).getPoint().x = setup.getBalls().get(10).getPoint().x - 1f;
		setup.getBalls().get(10).getPoint().y = setup.getBalls().get(10).getPoint().y + 1.25f;
		Ball redBall13 = setup.getBalls().get(13);
		redBall13.getPoint().x = redBall13.getPoint().x + 8f;
		redBall13.getPoint().y = redBall13.getPoint().y - 0.25f;
		
		setup.getBalls().get(16).getPoint().x = SnookerTable.PINK_POINT.x - 15f;
		setup.getBalls().get(16).getPoint().y = SnookerTable.PINK_POINT.y - 17f;
		// Red 17 is taken from red 13 after red 13 was nudged, ending at red 13's triangle
		// position plus (10.5, 0.75).
		setup.getBalls().get(17).getPoint().x = redBall13.getPoint().x + 2.5f;
		setup.getBalls().get(17).getPoint().y = redBall13.getPoint().y + 1f;
		
		// Reds 18 to 21 are set outright as offsets from the pink and black spots.
		setup.getBalls().get(18).getPoint().x = SnookerTable.PINK_POINT.x + 11f;
		setup.getBalls().get(18).getPoint().y = SnookerTable.PINK_POINT.y - 0.5f;
		
		setup.getBalls().get(19).getPoint().x = SnookerTable.PINK_POINT.x + 10f;
		setup.getBalls().get(19).getPoint().y = SnookerTable.PINK_POINT.y - 13f;
		
		setup.getBalls().get(20).getPoint().x = SnookerTable.BLACK_POINT.x - 8f;
		setup.getBalls().get(20).getPoint().y = SnookerTable.BLACK_POINT.y - 3f;
		
		setup.getBalls().get(21).getPoint().x = SnookerTable.BLACK_POINT.x + 8f;
		setup.getBalls().get(21).getPoint().y = SnookerTable.BLACK_POINT.y - 11f;
		return setup;
	}
	
	
	/**
	 * Builds the full layout: cue at the fixed point (28.7, 28), colours on their spots and 15
	 * reds in rows of 1, 2, 3, 4 and 5 built outward from red 7 beside the pink. The returned
	 * setup has reduceErrorOnBreak set to true.
	 */
	public static SnookerTableSetup standard15balls() {
		Ball cueBall = new Ball(0, BallType.CUE, new Point(28.7f, 28f));
		Ball yellowBall = new Ball(1, BallType.YELLOW, new Point(SnookerTable.YELLOW_POINT.x, SnookerTable.YELLOW_POINT.y));
		Ball greenBall = new Ball(3, BallType.GREEN, new Point(SnookerTable.GREEN_POINT.x, SnookerTable.GREEN_POINT.y));
		Ball brownBall = new Ball(2, BallType.BROWN, new Point(SnookerTable.BROWN_POINT.x, SnookerTable.BROWN_POINT.y));
		Ball blueBall = new Ball(4, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x, SnookerTable.BLUE_POINT.y));
		Ball pinkBall = new Ball(5, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(6, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x, SnookerTable.BLACK_POINT.y));
		// The first red sits 1.25 diameters plus 0.1 past the pink in x, on the pink's y.
		Ball redBall7 = new Ball(7, BallType.RED, 
				new Point(pinkBall.getPoint().x + ((Ball.DIAMETER)*1.25f) +0.1f, pinkBall.getPoint().y ));
		// second row of the triangle
		Ball redBall8 = new Ball(8, BallType.RED, new Point(redBall7.getPoint().x + Ball.DIAMETER/1.15f+Constants.REDS_GAP, 
				redBall7.getPoint().y + Ball.DIAMETER/1.95f+Constants.REDS_GAP));
		// Within a row, each further ball keeps the x and steps DIAMETER + REDS_GAP toward smaller
		// y.
		Ball redBall9 = new Ball(9, BallType.RED, new Point(redBall8.getPoint().x, redBall8.getPoint().y-Ball.DIAMETER-Constants.REDS_GAP));
		
		// Each row starts from the first ball of the previous row. Its x grows by DIAMETER/1.15 +
		// REDS_GAP (about 0.87 diameters plus the gap) and its y by DIAMETER/1.95 + REDS_GAP
		// (about 0.51 diameters plus the gap), so the first ball of row k lies k - 1 such steps
		// from red 7.
		Ball redBall10 = new Ball(10, BallType.RED, new Point(redBall8.getPoint().x+ Ball.DIAMETER/1.15f+Constants.REDS_GAP, 
				redBall8.getPoint().y + Ball.DIAMETER/1.95f+Constants.REDS_GAP));
		Ball redBall11 = new Ball(11, BallType.RED, new Point(redBall10.getPoint().x, redBall10.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		Ball redBall12 = new Ball(12, BallType.RED, new Point(redBall11.getPoint().x, redBall11.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		
		Ball redBall13 = new Ball(13, BallType.RED, new Point(redBall10.getPoint().x+ Ball.DIAMETER/1.15f+Constants.REDS_GAP, 
				redBall10.getPoint().y + Ball.DIAMETER/1.95f+Constants.REDS_GAP));
		Ball redBall14 = new Ball(14, BallType.RED, new Point(redBall13.getPoint().x, redBall13.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		Ball redBall15 = new Ball(15, BallType.RED, new Point(redBall14.getPoint().x, redBall14.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		Ball redBall16 = new Ball(16, BallType.RED, new Point(redBall15.getPoint().x, redBall15.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		
		Ball redBall17 = new Ball(17, BallType.RED, new Point(redBall13.getPoint().x+ Ball.DIAMETER/1.15f+Constants.REDS_GAP, 
				redBall13.getPoint().y + Ball.DIAMETER/1.95f+Constants.REDS_GAP));
		Ball redBall18 = new Ball(18, BallType.RED, new Point(redBall17.getPoint().x, redBall17.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		Ball redBall19 = new Ball(19, BallType.RED, new Point(redBall18.getPoint().x, redBall18.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		Ball redBall20 = new Ball(20, BallType.RED, new Point(redBall19.getPoint().x, redBall19.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		Ball redBall21 = new Ball(21, BallType.RED, new Point(redBall20.getPoint().x, redBall20.getPoint().y - Ball.DIAMETER-Constants.REDS_GAP));
		// This order fixes the indices ronnie147 depends on: cue at 0, pink at 5, black at 6, and
		// reds 7 to 21 at indices equal to their ids.
		List<Ball> balls = Lists.newArrayList(cueBall, yellowBall, greenBall, brownBall, blueBall, pinkBall, blackBall, 
				redBall7, redBall8, redBall9, redBall10, redBall11, redBall12, redBall13, redBall14, redBall15, redBall16, redBall17, 
				redBall18, redBall19, redBall20, redBall21);
		SnookerTableSetup setup = new SnookerTableSetup(balls);
		setup.reduceErrorOnBreak(true);
		return setup;
	}
	
	/**
	 * Two balls: the blue on its spot and the cue offset by -8 in x and -28 in y from it, with the
	 * cue listed first.
	 */
	public static SnookerTableSetup pottingAndPower() {
		Ball blueBall = new Ball(4, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x, SnookerTable.BLUE_POINT.y));
		Ball cueBall = new Ball(0, BallType.CUE, new Point(blueBall.getPoint().x-8f, blueBall.getPoint().y-28.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, blueBall));
	}
	
	public static SnookerTableSetup straightBlue() {
		Ball blueBall = new Ball(4, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x, SnookerTable.BLUE_POINT.y));
		// The cue shares the blue's x and sits 15 lower in y, so both centres lie on one line
		// parallel to the y axis.
		Ball cueBall = new Ball(0, BallType.CUE, new Point(blueBall.getPoint().x, blueBall.getPoint().y-15.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, blueBall));
	}
	
	/**
	 * Here the pink has id 4 and the black id 5, where the full layouts use 5 and 6, so an id
	 * alone does not identify a colour across layouts.
	 */
	public static SnookerTableSetup pinkAndBlackEasy() {
		Ball pinkBall = new Ball(4, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(5, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x, SnookerTable.BLACK_POINT.y));
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.PINK_POINT.x-15f, SnookerTable.PINK_POINT.y-15.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, pinkBall, blackBall));
	}
	
	/**
	 * The blue takes id 3 here, and the cue is offset by (-5, -20) from the blue spot.
	 */
	public static SnookerTableSetup bluePinkAndBlackMedium() {
		Ball blueBall = new Ball(3, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x, SnookerTable.BLUE_POINT.y));
		Ball pinkBall = new Ball(4, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(5, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x, SnookerTable.BLACK_POINT.y));
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.BLUE_POINT.x-5f, SnookerTable.BLUE_POINT.y-20.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, blueBall, pinkBall, blackBall));
	}
	
	/**
	 * Same pink and black on their spots as pinkAndBlackEasy. Only the cue differs, at PINK + (-9,
	 * -20) instead of PINK + (-15, -15).
	 */
	public static SnookerTableSetup sideSpin() {
		Ball pinkBall = new Ball(4, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(5, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x, SnookerTable.BLACK_POINT.y));
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.PINK_POINT.x-9f, SnookerTable.PINK_POINT.y-20.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, pinkBall, blackBall));
	}
	
	/**
	 * All three colours are off their spots: the blue is by the green spot, the pink and black are
	 * by the black spot, and the cue is at GREEN + (10, -20).
	 */
	public static SnookerTableSetup zShot() {
		Ball blueBall = new Ball(3, BallType.BLUE, new Point(SnookerTable.GREEN_POINT.x + 1, SnookerTable.GREEN_POINT.y+4f));
		Ball pinkBall = new Ball(4, BallType.PINK, new Point(SnookerTable.BLACK_POINT.x + 7, SnookerTable.BLACK_POINT.y-5f));
		Ball blackBall = new Ball(5, BallType.BLACK, new Point(SnookerTable.BLACK_POINT.x + 9, SnookerTable.BLACK_POINT.y-15f));
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.GREEN_POINT.x + 10, SnookerTable.GREEN_POINT.y-20.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, blueBall, pinkBall, blackBall));
	}
	
	/**
	 * Blue and pink stay on their spots, since subtracting 0f leaves the blue's y unchanged. The
	 * black is placed 1.1 diameters from the pink in x and 0.3 lower in y, so the two centres are
	 * only slightly more than 1.1 diameters apart.
	 */
	public static SnookerTableSetup development() {
		Ball blueBall = new Ball(3, BallType.BLUE, new Point(SnookerTable.BLUE_POINT.x , SnookerTable.BLUE_POINT.y-0f));
		Ball pinkBall = new Ball(4, BallType.PINK, new Point(SnookerTable.PINK_POINT.x, SnookerTable.PINK_POINT.y));
		Ball blackBall = new Ball(5, BallType.BLACK, new Point(SnookerTable.PINK_POINT.x + (Ball.DIAMETER*1.1f), SnookerTable.PINK_POINT.y - 0.3f));
		Ball cueBall = new Ball(0, BallType.CUE, new Point(SnookerTable.BLUE_POINT.x-15f, SnookerTable.BLUE_POINT.y-20.00f));
		return new SnookerTableSetup(Lists.newArrayList(cueBall, blueBall, pinkBall,blackBall));
	}
	
	/**
	 * Serializable holder for one layout's balls plus an optional Lesson and a break flag. The
	 * constructor keeps the given list itself and getBalls returns that same list, which lets the
	 * factories above append reds and move balls after construction. Default Java serialization
	 * also writes the list, each Ball and the Lesson, so all of them must be serializable at
	 * runtime or writing fails.
	 */
	public static class SnookerTableSetup implements Serializable {
		private static final long serialVersionUID = -2148877697572886370L;
		private List<Ball> balls;
		/**
		 * Null until setLesson is called; none of the factories here set it.
		 */
		private Lesson lesson;
		/**
		 * False by default. Among the factories, only standard15balls sets it to true, and
		 * ronnie147 sets it back to false.
		 */
		private boolean reduceErrorOnBreak;
		
		public SnookerTableSetup(List<Ball> balls) {
			this.balls = balls;
		}
		
		public List<Ball> getBalls() {
			return balls;
		}
		
		public void setLesson(Lesson lesson) {
			this.lesson = lesson;
		}
		
		public Lesson getLesson() {
			return this.lesson;
		}
		
		public void reduceErrorOnBreak(boolean flag) {
			this.reduceErrorOnBreak = flag;
		}
		
		public boolean isReduceErrorOnBreak() {
			return this.reduceErrorOnBreak;
		}
	}
}
