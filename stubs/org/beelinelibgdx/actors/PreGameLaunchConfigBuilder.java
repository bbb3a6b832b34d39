/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

public class PreGameLaunchConfigBuilder {
    public PreGameLaunchConfig build() {
        return new PreGameLaunchConfig();
    }
}
