package com.quavolia.marbles.utils;

/**
 * The font styles GameAssets generates from fonts/font.ttf: pixel size and border width.
 */
public enum Fonts {
    /**
     * Each _BORDER style keeps its plain twin's size and only adds the border width.
     */
    MEDIUM(48, 0),
    MEDIUM_BORDER(48, 3),
    LARGE(80, 0),
    LARGE_BORDER(80, 4);

    private final int size;
    private final int border;

    Fonts(int size, int border) {
        this.size = size;
        this.border = border;
    }

    public int getSize() {
        return size;
    }

    public int getBorder() {
        return border;
    }
}
