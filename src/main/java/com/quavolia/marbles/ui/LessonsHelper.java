/*
 * Builds the fixed lesson catalogue of nine Lesson entries. Each entry pairs a title and
 * instruction text with an Objective, whose testPassedPredicate inspects a GameModel, and with a
 * starting layout from SnookerTablePositionHelper. The objectives read only ball state from
 * model.getTable(): whether a ball is removed, the id of the pocket it last went into, or where
 * the cue ball sits. None of them checks shot order, spin or cushion contacts, so any sequence a
 * description asks for is guidance rather than a condition. Each pass rule is an anonymous
 * Objective subclass written inline next to its lesson text.
 */
package com.quavolia.marbles.ui;

import com.google.common.collect.Lists;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.Ball.BallType;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.utils.MathUtils;

import java.util.List;

import static com.quavolia.marbles.core.SnookerTable.BLUE_POINT;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.bluePinkAndBlackMedium;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.development;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.pinkAndBlackEasy;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.pottingAndPower;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.sideSpin;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.straightBlue;
import static com.quavolia.marbles.utils.SnookerTablePositionHelper.zShot;

/**
 * Holds only a static factory and has no instance state.
 */
public class LessonsHelper {

    /**
     * Every call builds a new mutable Guava ArrayList holding new Lesson and Objective objects and
     * calls the layout helpers again, so a caller may reorder or edit the list without affecting
     * later calls. The list order L1 to L9 is the order the lessons are created in.
     */
    public static List<Lesson> getAllLessons() {
        return Lists.newArrayList(
                new Lesson("L1", "1. Potting & Power",
                        "In 'The Snooker Simulator' you don't need to aim yourself, aim by tapping on the ball you wish" +
                                " to pot, followed by tapping the pocket you wish to pot into." +
                                "\n\n" +
                                "Click the blue, then click the middle pocket, and set your 'Shot Power' to about 30%",
                        new Objective("Pot the blue to complete the lesson.") {
                            // Only Java serialization reads this. A fixed value keeps the id
                            // stable when this anonymous class body is edited, which is why each
                            // objective below declares its own.
                            private static final long serialVersionUID = -9103756090912868657L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // Passes once the blue is removed by any means; neither the pocket
                                // it went into nor the fate of the cue ball is checked.
                                return model.getTable().getBall(BallType.BLUE).isRemoved();
                            }
                        }, pottingAndPower()),

                new Lesson("L2", "2. Topspin", "The black dot on the white cueball at the bottom of the screen " +
                        "represents the spin you are placing onto the cueball for each shot, move the black dot to the top of the cueball to send the cueball in a straight line into the same pocket as the blue, give it a little more power, about 40%.",
                        new Objective("Pot the blue and cueball into the same far middle pocket using topsin.") {
                            private static final long serialVersionUID = 6585200337720383924L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // Both balls must have a last pocket with id 2. Each null check
                                // comes first because && short-circuits, so getId is never called
                                // on a ball with no last pocket. A blue in pocket 2 with the cue
                                // ball still on the table fails.
                                return model.getTable().getBall(BallType.BLUE).getLastPocket() != null && model.getTable().getBall(BallType.BLUE).getLastPocket().getId() == 2
                                        && model.getTable().getBall(BallType.CUE).getLastPocket() != null && model.getTable().getBall(BallType.CUE).getLastPocket().getId() == 2;
                            }
                        }, straightBlue()),

                new Lesson("L3", "3. Backspin", "Placing backspin on a shot will send the cueball backwards " +
                        "from the point of contact, this time put the cueball contact point at the bottom of the " +
                        "cueball.",
                        new Objective("Pot the blue and the cueball into opposite middle pockets using backspin.") {
                            private static final long serialVersionUID = 4174586811421683096L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // Uses the same pattern as the topspin lesson, but the cue ball
                                // must end in pocket id 5 while the blue is in id 2, so potting
                                // both into one pocket fails here.
                                return model.getTable().getBall(BallType.BLUE).getLastPocket() != null && model.getTable().getBall(BallType.BLUE).getLastPocket().getId() == 2
                                        && model.getTable().getBall(BallType.CUE).getLastPocket() != null && model.getTable().getBall(BallType.CUE).getLastPocket().getId() == 5;
                            }
                        }, straightBlue()),

                new Lesson("L4", "4. Stun shot", "You can stop the cueball where it is by aiming just below " +
                        "centre on the cueball.", new Objective("Pot the blue into the middle pocket and cover the " +
                        "blue ball spot with the cueball.") {
                    private static final long serialVersionUID = 8881048614505576424L;

                    @Override
                    public boolean testPassedPredicate(GameModel model) {
                        // Needs two things: the blue is removed, and the cue ball's centre lies
                        // closer than Ball.DIAMETER to BLUE_POINT as measured by
                        // MathUtils.getDistance. The comparison is strict, so a cue ball exactly
                        // one diameter away fails.
                        return model.getTable().getBall(BallType.BLUE).isRemoved() && MathUtils.getDistance(model.getTable().getBall(BallType.CUE).getPoint().x, model.getTable().getBall(BallType.CUE).getPoint().y, BLUE_POINT.x, BLUE_POINT.y) < Ball.DIAMETER;
                    }
                }, straightBlue()),

                new Lesson("L5", "5. Basic positional play", "'The Snooker Simulator' is all about tactical play" +
                        " and position. Use what you have learnt in the previous lessons.",
                        new Objective("Pot the pink into the top right corner pocket and use topspin to get position on the black, then pot that in the bottom right corner pocket.") {
                            private static final long serialVersionUID = -2526190709751730377L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // The pink needs last pocket id 3 and the black id 4. Which one
                                // went down first is not checked, only where each ended.
                                return model.getTable().getBall(BallType.PINK).getLastPocket() != null && model.getTable().getBall(BallType.PINK).getLastPocket().getId() == 3
                                        && model.getTable().getBall(BallType.BLACK).getLastPocket() != null && model.getTable().getBall(BallType.BLACK).getLastPocket().getId() == 4;
                            }
                        }, pinkAndBlackEasy()),

                new Lesson("L6", "6. Intermediate positional play", "Use what you have learnt in previous lessons to use either topspin or backspin to move the cueball around the table to clear the remaining colours.",
                        new Objective("Pot the blue, pink, then black.") {
                            private static final long serialVersionUID = 7080751123304178199L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // True once blue, pink and black are all removed, in any order and
                                // into any pockets, despite the "then" in the objective text.
                                return model.getTable().getBall(BallType.BLUE).isRemoved() && model.getTable().getBall(BallType.PINK).isRemoved() && model.getTable().getBall(BallType.BLACK).isRemoved();
                            }
                        }, bluePinkAndBlackMedium()),

                new Lesson("L7", "7. Sidespin", "Sidespin is a more advanced technique that will require some" +
                        " practice, in the following position getting from pink to black is very difficult, you'll need to" +
                        " put right hand side spin on the cue ball. Aim the black marker on the cueball to the right and " +
                        "also give it some topsin so the cueball will come back across the table allowing you to pot the " +
                        "pink and black in the same pocket.\n" +
                        "\n" +
                        "",
                        new Objective("Pot the pink and black in the same top right corner pocket.") {
                            private static final long serialVersionUID = -2673945818564280623L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // Both pink and black must have last pocket id 3; a black in id 4,
                                // which passes the basic positional lesson, fails here.
                                return model.getTable().getBall(BallType.PINK).getLastPocket() != null && model.getTable().getBall(BallType.PINK).getLastPocket().getId() == 3
                                        && model.getTable().getBall(BallType.BLACK).getLastPocket() != null && model.getTable().getBall(BallType.BLACK).getLastPocket().getId() == 3;
                            }
                        }, sideSpin()),

                new Lesson("L8", "8. Advanced positional play", "In this shot, the only way to get position on " +
                        "the pink is to play a powerful stun shot on " +
                        "the blue, with a little right hand sidespin you should be able to move the cueball off both side " +
                        "cushions and land on the pink into the top right corner pocket. A shot where the cueball hits both " +
                        "side cushions is called a Z shot.",
                        new Objective("Play a Z shot while potting the blue, then pot the pink and black.") {
                            private static final long serialVersionUID = -2869081021517738578L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // Same check as the intermediate lesson: only the removal of all
                                // three colours is tested, so clearing them without the cushion
                                // route still passes.
                                return model.getTable().getBall(BallType.BLUE).isRemoved() && model.getTable().getBall(BallType.PINK).isRemoved() && model.getTable().getBall(BallType.BLACK).isRemoved();
                            }
                        }, zShot()),
                new Lesson("L9", "9. Development", "Sometimes balls will not be in a potable position, the pink " +
                        "and black are impossible to pot in this position and need to be moved, you can play a medium paced " +
                        "stun shot on the blue to disturb the pink and black.",
                        new Objective("Pot the blue while disturbing the pink and black, then pot them too.") {
                            private static final long serialVersionUID = -793260007477137396L;

                            @Override
                            public boolean testPassedPredicate(GameModel model) {
                                // The same all-three-removed test again; whether the blue shot
                                // actually moved the pink and black is not tracked.
                                return model.getTable().getBall(BallType.BLUE).isRemoved() && model.getTable().getBall(BallType.PINK).isRemoved() && model.getTable().getBall(BallType.BLACK).isRemoved();
                            }
                        }, development())
        );
    }
}
