/*
 * Holds the whole serialisable state of a match: table, cue, both players and which one is active
 * or breaking, the frame target, tick rate, random source, commentary and lesson. The transient
 * fields (listeners, history, processed event ids) are not serialised, so a copy made by
 * serialisation, such as each clone in ShotService.lineUpShot, must call resetTransientFields
 * before use or those fields are null. The cushion, spin and ticks-per-frame settings let a clone
 * run a cheaper simulation without changing the live model.
 */
package com.quavolia.marbles.core;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.config.Constants;
import com.quavolia.marbles.ui.Lesson;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.io.Serializable;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class GameModel implements Serializable {

    private static final long serialVersionUID = 2763002483554679279L;

    /**
     * Not serialised; resetTransientFields replaces it with an empty list.
     */
    private transient List<GameModel> gameModelHistory;
    private transient List<GameEventListener> gameEventListeners;
    private boolean cushions = true;
    private boolean calculateSpin = true;
    private GamePlayer breakingGamePlayer;
    private GamePlayer activeGamePlayer;
    private int ticks;
    /**
     * Starts at Constants.GAMEMODEL_TICKS_PER_FRAME; lineUpShot sets it to 1 on its clones.
     */
    private int ticksPerFrame;
    /**
     * Random is serialisable, so a serialised copy carries its state and draws the same next
     * numbers as the original would.
     */
    private Random random;
    private boolean undoAvailable;
    private final List<String> commentary;
    /**
     * Like the other transient fields, re-created by resetTransientFields for a cloned or
     * deserialised model.
     */
    private transient Set<Long> eventsProcessed = Sets.newHashSet();
    private int eventCount;
    private final Lesson lesson;
    /**
     * Copied from the table setup at construction and never changed.
     */
    private final boolean reduceErrorOnBreak;

    private Match match;

    //model objects
    private final SnookerTable table;
    private final Cue cue;
    private int raceTo;
    private GamePlayer gamePlayer1;
    private GamePlayer gamePlayer2;

    public GameModel(SnookerTablePositionHelper.SnookerTableSetup snookerTableSetup, int raceTo, GamePlayer gamePlayer1, GamePlayer gamePlayer2, Random random) {
        this.random = random;
        commentary = Lists.newArrayList();
        this.raceTo = raceTo;
        this.gamePlayer1 = gamePlayer1;
        this.gamePlayer2 = gamePlayer2;
        this.table = new SnookerTable(snookerTableSetup);
        this.lesson = snookerTableSetup.getLesson();
        this.reduceErrorOnBreak = snookerTableSetup.isReduceErrorOnBreak();
        this.cue = new Cue();
        this.activeGamePlayer = gamePlayer1;
        this.ticksPerFrame = Constants.GAMEMODEL_TICKS_PER_FRAME;
        // gameEventListeners and gameModelHistory have no initialiser, so without this call they
        // would start as null.
        resetTransientFields();
    }

    /**
     * Replaces all three fields with empty collections, so calling it on a live model also drops
     * every registered listener and all stored history.
     */
    public void resetTransientFields() {
        this.gameEventListeners = Lists.newArrayList();
        this.gameModelHistory = Lists.newArrayList();
        this.eventsProcessed = Sets.newHashSet();
    }

    public void setTicksPerFrame(int ticksPerFrame) {
        this.ticksPerFrame = ticksPerFrame;
    }

    public int getRaceTo() {
        return raceTo;
    }

    public List<GameModel> getGameModelHistory() {
        return gameModelHistory;
    }

    public GamePlayer getActiveGamePlayer() {
        return activeGamePlayer;
    }

    /**
     * Falls back to gamePlayer1 whenever the active player does not equal gamePlayer1; with active
     * gamePlayer2 it returns gamePlayer1, and with active gamePlayer1 it returns gamePlayer2.
     */
    public GamePlayer getInactiveGamePlayer() {
        return activeGamePlayer.equals(gamePlayer1) ? gamePlayer2 : gamePlayer1;
    }

    public SnookerTable getTable() {
        return table;
    }

    public Cue getCue() {
        return cue;
    }

    public int getTicks() {
        return ticks;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    public GamePlayer getGamePlayer1() {
        return gamePlayer1;
    }

    public GamePlayer getGamePlayer2() {
        return gamePlayer2;
    }

    public void switchActivePlayer() {
        activeGamePlayer = getInactiveGamePlayer();
    }

    public List<GameEventListener> getGameEventListeners() {
        return gameEventListeners;
    }

    public void setActivePlayer(GamePlayer activeGamePlayer) {
        this.activeGamePlayer = activeGamePlayer;
    }

    /**
     * Turned off on the clones lineUpShot simulates.
     */
    public void setCushions(boolean cushions) {
        this.cushions = cushions;
    }

    public boolean getCushions() {
        return cushions;
    }

    public boolean calculateSpin() {
        return this.calculateSpin;
    }

    /**
     * Turned off on the clones lineUpShot simulates.
     */
    public void setCalculateSpin(boolean calculateSpin) {
        this.calculateSpin = calculateSpin;
    }

    public GamePlayer getBreakingGamePlayer() {
        return breakingGamePlayer;
    }

    public void setBreakingGamePlayer(GamePlayer breakingGamePlayer) {
        this.breakingGamePlayer = breakingGamePlayer;
    }

    /**
     * Returns the same constant for every player and every model.
     */
    public float getDefaultError() {
        return Constants.DEFAULT_AIMING_ERROR;
    }

    /**
     * With raceTo 3, frames 3 and 1 give true and frames 2 and 2 give false.
     */
    public boolean isMatchOver() {
        return gamePlayer1.getFrames() >= raceTo || gamePlayer2.getFrames() >= raceTo;
    }

    public List<String> getCommentary() {
        return commentary;
    }

    public boolean isUndoAvailable() {
        return undoAvailable;
    }

    public void setUndoAvailable(boolean undoAvailable) {
        this.undoAvailable = undoAvailable;
    }

    public Lesson getLesson() {
        return lesson;
    }

    public int getTicksPerFrame() {
        return ticksPerFrame;
    }

    public boolean isReduceErrorOnBreak() {
        return reduceErrorOnBreak;
    }

    public Random getRandom() {
        return random;
    }

    public int getEventCount() {
        return eventCount;
    }

    public void setEventCount(int eventCount) {
        this.eventCount = eventCount;
    }

    /**
     * Null until setMatch is called.
     */
    public Match getMultiplayerMatch() {
        return match;
    }

    public void setMatch(Match match) {
        this.match = match;
    }

    public Set<Long> getEventsProcessed() {
        return eventsProcessed;
    }
}
