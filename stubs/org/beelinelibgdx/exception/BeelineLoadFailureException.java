/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.exception;

/**
 * A save exists but can't be read back.
 */
public class BeelineLoadFailureException extends Exception {
    public BeelineLoadFailureException(String key, Throwable cause) {
        super("Cannot load " + key, cause);
    }
}
