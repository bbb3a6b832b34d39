/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A group whose subclasses redraw their state on refresh().
 */
public class BeelineGroup extends Group implements BeelineRemovable {
    @Override
    public void refresh() {
    }
}
