/*
 * A single callback for reacting when the shot being set up changes.
 */
package com.quavolia.marbles.ui;

public interface ShotChangedListener {
    void onShotChanged();
}
