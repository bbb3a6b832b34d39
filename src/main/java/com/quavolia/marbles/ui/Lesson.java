/*
 * Holds a lesson's id, title, description, objective and table setup for serialization, and links
 * the setup back to its lesson.
 */
package com.quavolia.marbles.ui;

import com.quavolia.marbles.utils.SnookerTablePositionHelper.SnookerTableSetup;

import java.io.Serializable;

public class Lesson implements Serializable {

    private static final long serialVersionUID = 2832311649927219477L;
    private final String description;
    private final SnookerTableSetup setup;
    private final String id;
    private final String title;
    private Objective objective;

    public Lesson(String id, String title, String description,
                  Objective objective, SnookerTableSetup setup) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.objective = objective;
        this.setup = setup;
        // The setup is told its lesson here, so a null setup throws and each setup points to the
        // last lesson built with it.
        setup.setLesson(this);
    }

    public Objective getObjective() {
        return objective;
    }

    public SnookerTableSetup getSetup() {
        return setup;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }
}
