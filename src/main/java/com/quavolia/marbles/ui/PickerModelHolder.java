package com.quavolia.marbles.ui;

/**
 * Exposes an entry's geometry and model so a picker can place it and change the value it shows.
 */
public interface PickerModelHolder<M> {
    float getY();

    float getHeight();

    float getWidth();

    M getModel();

    void setModel(M model);
}
