package com.quavolia.marbles.core;

/**
 * Computer opponent with fixed potting, positioning and safety ability values; their range and
 * meaning are set by the code that reads them.
 */
public class ComputerPlayer extends Player {

    private static final long serialVersionUID = -3775613452848271585L;
    private final int potting;   // ability to pot
    private final int position;  // ability to position
    private final int safety;    // ability to throw the reds and play safe

    public ComputerPlayer(String userId, String name, Nation nation, int potting, int position, int safety) {
        super(userId, name, nation);
        this.potting = potting;
        this.position = position;
        this.safety = safety;
    }

    public int getPotting() {
        return potting;
    }

    public int getPosition() {
        return position;
    }

    public int getSafety() {
        return safety;
    }

}
