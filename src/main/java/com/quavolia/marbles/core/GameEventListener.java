/*
 * Callbacks for game events; GameModel keeps a list of these, and ShotService calls each listener
 * in turn, for example onStroke when a real shot is applied and onShotChanged after lineUpShot
 * picks an angle.
 */
package com.quavolia.marbles.core;

public interface GameEventListener {
    void onAimChanged();
    void onCollision();
    void onCushionHit();
    void onPot(Ball ball);
    void addDebugMessage(String message);
    void onStroke();
    void afterShot();
    void onEndOfShotProcessing(GamePlayer gamePlayer, boolean endOfFrame);
    void lessonPassed(boolean passed);
    void matchOver(GamePlayer winningPlayer);
    void frameOver(GamePlayer winningPlayer);
    void onScoreChanged();
    void onFoul(GamePlayer gamePlayer);
    void onMatchCancelled();
    void onCommentaryAdded();
    void onShotChanged();
    void onBackgroundProcessStarted();
    void onBackgroundProcessProgress(float percentComplete);
    void onBackgroundProcessEnded();
    void onActivePlayerChanged(GamePlayer gamePlayer);
}
