/*
 * Popup that shows a lesson's description and objective, sized like the end-of-lesson popup.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

class LessonPopup extends AbstractPopup {
    public LessonPopup(GameAssets assets, GameContent content, Lesson lesson) {
        super(assets, content, Game.getWidth() - 600, Game.getHeight() - 550, lesson.getTitle());

        GameLabel descriptionLabel = new GameLabel(lesson.getDescription(), assets.getFont(Fonts.MEDIUM));
        descriptionLabel.setWrap(true);
        descriptionLabel.setWidth(getWidth() - 50);
        descriptionLabel.setHeight(descriptionLabel.getPrefHeight());
        descriptionLabel.setPosition(25, getHeight() - 120, Align.topLeft);
        addActor(descriptionLabel);

        GameLabel objectiveLabel = new GameLabel("Objective: " + lesson.getObjective().getPassedDescription(), assets.getFont(Fonts.MEDIUM));
        objectiveLabel.setWrap(true);
        objectiveLabel.setWidth(getWidth() - 50);
        objectiveLabel.setHeight(objectiveLabel.getPrefHeight());
        // The description is anchored by its top, so getY gives its bottom edge; the objective's
        // top sits 100 px below that, whatever the description's height.
        objectiveLabel.setPosition(25, descriptionLabel.getY() - 100, Align.topLeft);
        addActor(objectiveLabel);
    }
}
