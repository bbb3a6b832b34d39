/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.exception;

/**
 * Nothing has been saved under the key that was loaded.
 */
public class BeelineLoadFileNotFoundException extends Exception {
    public BeelineLoadFileNotFoundException(String key) {
        super("No save found for " + key);
    }
}
