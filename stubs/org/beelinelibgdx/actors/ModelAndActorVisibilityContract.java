/*
 * Stand-in for the org.beelinelibgdx helper library, which no registry serves: written from the
 * calls this game makes, on libGDX, with only the members it uses.
 */
package org.beelinelibgdx.actors;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps one actor in the group for each model: refresh() creates missing actors, updates each
 * through forEachFrame, and drops the model and its actor once the model asks to leave the screen.
 */
public abstract class ModelAndActorVisibilityContract<M extends VisibleModel, A extends Actor & VisibleActor<M>> {
    private final Group group;
    private final List<M> models;
    private final List<A> visibleActors;
    private final Map<M, A> actors = new HashMap<>();

    public ModelAndActorVisibilityContract(Group group, List<M> models, List<A> visibleActors) {
        this.group = group;
        this.models = models;
        this.visibleActors = visibleActors;
    }

    public abstract A createActor(M model);

    public abstract void forEachFrame(M model, A actor);

    public void refresh() {
        Iterator<M> iterator = models.iterator();
        while (iterator.hasNext()) {
            M model = iterator.next();
            A actor = actors.get(model);
            if (model.shouldRemoveFromScreen()) {
                iterator.remove();
                if (actor != null) {
                    actor.remove();
                    visibleActors.remove(actor);
                    actors.remove(model);
                }
                continue;
            }
            if (actor == null) {
                actor = createActor(model);
                actors.put(model, actor);
                visibleActors.add(actor);
                group.addActor(actor);
            }
            forEachFrame(model, actor);
        }
    }

    public List<A> getVisibleActors() {
        return visibleActors;
    }
}
