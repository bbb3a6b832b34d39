/*
 * Feeds a shot event straight into MultiplayerService.processEvents against a GameModel built with
 * a Match, with no UI involved. Whether an event was played is read from the cue ball's speed. The
 * test checks three cases: an event whose shot count or frame number differs from the model's is
 * ignored, a matching event is played once and its id recorded, and the same event is not played
 * twice.
 */
package com.quavolia.marbles.ui;

import com.google.common.collect.Lists;
import com.quavolia.marbles.api.Event;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.api.PlayShotEvent;
import com.quavolia.marbles.api.Utils;
import com.quavolia.marbles.core.Ball;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.MultiPlayer;
import com.quavolia.marbles.core.Nation;
import com.quavolia.marbles.core.PlayerHelper;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.util.Random;

import org.apache.commons.lang.SerializationUtils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MultiplayerServiceTest {

    @Test
    void shotEventIsPlayedOnceAndOnlyInStepWithTheFrameAndShots() {
        GameModel model = new GameModelService().create(SnookerTablePositionHelper.standard15balls(), 1, new GamePlayer(PlayerHelper.PLAYER1),
                new GamePlayer(new MultiPlayer("bob", "bob", Nation.ENGLAND)), new Random(1), new Match());
        // A non-zero power means a played shot moves the cue ball, so a speed above 0 shows the
        // event was applied.
        model.getCue().setPower(200);
        Ball cueBall = model.getTable().getBall(Ball.BallType.CUE);
        MultiplayerService service = new MultiplayerService();

        Event shot = new Event();
        shot.id = 7L;
        shot.eventType = "SHOT";
        shot.shotPlayed = true;
        // The event carries the model's own shot as JSON, in the form a client sends it.
        shot.matchStateJson = Utils.getGson().toJson(new PlayShotEvent(model));
        // A shot count of 1 against a fresh model is out of step, and so is frame number 1 in the
        // next call. Neither call may move the cue ball.
        shot.shotsPlayed = 1;
        service.processEvents(null, model, Lists.newArrayList(shot));
        shot.shotsPlayed = 0;
        shot.frameNumber = 1;
        service.processEvents(null, model, Lists.newArrayList(shot));
        assertEquals(0, cueBall.getSpeed());

        shot.frameNumber = 0;
        // With both values at 0 the event matches the model, so the shot is played and id 7 is
        // recorded as processed.
        service.processEvents(null, model, Lists.newArrayList(shot));
        assertTrue(cueBall.getSpeed() > 0);
        assertTrue(model.getEventsProcessed().contains(7L));

        // Stopping the ball first means any movement after the next call could only come from a
        // second play of the same event.
        cueBall.setSpeed(0);
        service.processEvents(null, model, Lists.newArrayList(shot));
        assertEquals(0, cueBall.getSpeed());

        // a copy, as the game clones the model to simulate a shot, keeps events of its own
        GameModel copy = (GameModel) SerializationUtils.clone(model);
        // After resetTransientFields the copy still plays the event, although the original has
        // already recorded id 7.
        copy.resetTransientFields();
        service.processEvents(null, copy, Lists.newArrayList(shot));
        assertTrue(copy.getTable().getBall(Ball.BallType.CUE).getSpeed() > 0);
    }
}
