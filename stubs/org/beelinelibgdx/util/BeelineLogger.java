/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.util;

public class BeelineLogger {
    public static void log(String level, String message) {
        System.out.println("[" + level + "] " + message);
    }
}
