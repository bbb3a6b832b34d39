package com.quavolia.marbles.core;

import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameModelServiceTest {

    private final GameModelService service = new GameModelService();
    private GameModel model;
    private GamePlayer breaker;
    private GamePlayer opponent;

    @BeforeEach
    void rack() {
        model = service.create(SnookerTablePositionHelper.standard15balls(), 50,
                new GamePlayer(new Player("-1", "Player 1", Nation.ENGLAND)),
                new GamePlayer(new Player("-2", "Player 2", Nation.ENGLAND)), new Random(3));
        breaker = model.getActiveGamePlayer();
        opponent = model.getInactiveGamePlayer();
    }

    @Test
    void pottedRedScoresOneAndKeepsTheTurn() {
        Ball red = model.getTable().getBall(Ball.BallType.RED);
        new GamePlayerService().setNominatedBall(model, breaker, Ball.BallType.RED);
        red.setPocketed(true);
        breaker.setFirstBallTouched(red);

        service.processEndOfShot(null, model);

        assertEquals(1, breaker.getScore());
        assertEquals(0, opponent.getScore());
        assertSame(breaker, model.getActiveGamePlayer());
        assertTrue(red.isRemoved());
    }

    @Test
    void shotTouchingNothingIsAFoulOfFourAndPassesTheTurn() {
        service.processEndOfShot(null, model);

        assertEquals(0, breaker.getScore());
        assertEquals(4, opponent.getScore());
        assertSame(opponent, model.getActiveGamePlayer());
    }
}
