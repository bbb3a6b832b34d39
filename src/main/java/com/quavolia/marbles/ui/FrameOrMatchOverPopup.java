/*
 * Declares a marker type that popups shown when a frame or match ends implement.
 */
package com.quavolia.marbles.ui;

public interface FrameOrMatchOverPopup {

}
