/*
 * Record of one match event, numbered by match, frame and event, with the match state as a JSON
 * string.
 */
package com.quavolia.marbles.api;

public class Event {
    public Long id;
    public long matchId;
    public long frameNumber;
    public long eventNumber;
    public String playerSenderId;
    public String eventType;
    public String matchStateJson;
    public String activeGamePlayerId;
    public long shotsPlayed;
    public boolean shotPlayed;
}
