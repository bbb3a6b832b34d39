package com.quavolia.marbles.config;

import com.google.common.collect.Lists;

import java.util.List;

public class Constants {

    // API URL
    public static final String API_URL = "https://api.snookersimulator.com/";

    /**
     * Only API version codes in this list count as compatible.
     */
    public static final List<Integer> VALID_API_VERSION_CODES = Lists.newArrayList(1); // the version codes here are the ones still compatible with the API - so when we add a feature, people with old versions won't get stuck.

    // USER CUES - 1 inch = 15 pixels on screen
    public static final boolean RANDOM_AIMING = true;                           // adjust aiming/direction/angle of the cue by this angle => false / off - no errors
    /**
     * Aiming error as a ratio that scales with cue power.
     */
    public static final float DEFAULT_AIMING_ERROR = 0.13f;                     // error is in ratio so *cue power with the cue more left/right depending on this former value
    public static final boolean RANDOM_BREAK = true;                            // adjust spin of the cue by this amount => false / off - no errors

    // SNOOKER ENVIRONMENT
    public static final float CUSHION_DAMP = 0.95f;                             // for cushions hit at 90 degrees, only slows it slightly
    /**
     * Speed multiplier after a ball collision; 0.98 keeps 98 percent of the combined speed.
     */
    public static final float BALL_COLLISION_DAMP = 0.98f;                      // for ball collisions

    // magic number, so ball speed x ticksPerFrame -> normal speed does not speed up ball (naive solution based on vectors)
    public static final int GAMEMODEL_TICKS_PER_FRAME = 4;
    /**
     * With 15 pixels per inch, the 2.07 ball diameter is about 31 pixels.
     */
    public static final int INCH_TO_PIXEL = 15;

    // How much can the cue ball collision change depending on the cushion hit
    public static final int MAX_CUSHION_ANGLE_CHANGE = 90;

    // Achievements
    public static final String CENTURIES = "centuries";
    public static final String HIGHESTBREAK = "highestbreak";
    public static final String ONEFOURSEVENS = "147s";

    public static final float REDS_GAP = 0.025f; // can make it wider to stop people filling the gaps

    // triangle gap - reds need a tiny bit of gap to rack
    public static final int GAP = 20;

    // max power
    public static final float MAX_POWER = 500;

    // ========================================================================
    // DEV / DEBUG - SETTINGS
    // ========================================================================
    public static final boolean COMMENTARY_POPUP_CANT_CLOSE = true; // commentary screen can be annoying when testing, we can set so it stays up until CLICK_TO_POT is turned off on game model
    /**
     * These debug flags are mutable statics, so code can switch them at runtime.
     */
    public static boolean CHEAT = false;  // Cheat mode by default on or off
    // See the flow
    public static boolean DEBUG = false;  // Show a console message on screen with some game data - we only show on desktop app
    // Or just certain multiplayer stuff
    public static boolean DEBUG_MULTIPLAYER = false;  // Mainly for multiplayer debugging
    // if the ball is close enough to ball - it will pot
    public static boolean CLICK_TO_POT = false;
    // You can move the balls around so you can test things
    public static boolean MOVE_BALLS_ANYWHERE = false;
    // Handy to start off every time during development - can just ignore it but make sure off for release
    public static boolean CLEAR_PREFS = false;

    public static boolean FAST_FF_ON_MULTIPLAYER = false; // double speed fast forward - so we can see what our opponent does much quicker than we normally would
}
