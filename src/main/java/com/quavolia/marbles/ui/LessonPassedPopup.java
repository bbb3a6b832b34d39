/*
 * Popup at the end of a lesson that shows the objective and whether it was met. It offers Back,
 * which returns one breadcrumb, and Play Again, which restarts the same lesson.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import java.util.List;

class LessonPassedPopup extends AbstractPopup {
    private GameScreen gameScreen;
    private GameContent gameContent;
    private Lesson lesson;

    public LessonPassedPopup(GameAssets assets, GameScreen gameScreen, GameContent gameContent, Lesson lesson, boolean passed) {
        // The popup is the screen size less 600 in width and less 550 in height, and it uses the
        // lesson title as its heading.
        super(assets, gameContent, Game.getWidth() - 600, Game.getHeight() - 550, lesson.getTitle());
        this.gameScreen = gameScreen;
        this.gameContent = gameContent;
        this.lesson = lesson;

        GameLabel descriptionLabel = new GameLabel("Objective: " + lesson.getObjective().getPassedDescription(), assets.getFont(Fonts.MEDIUM));
        descriptionLabel.setWrap(true);
        descriptionLabel.setWidth(getWidth() - 50);
        descriptionLabel.setHeight(descriptionLabel.getPrefHeight());
        descriptionLabel.setPosition(25, getHeight() - 200, Align.topLeft);
        addActor(descriptionLabel);

        GameLabel passedLabel = new GameLabel(passed ? "Congratulations you passed the lesson!" :
                "Sorry you did not met your objective", assets.getFont(Fonts.MEDIUM));
        passedLabel.setWrap(true);
        passedLabel.setWidth(getWidth() - 50);
        passedLabel.setHeight(passedLabel.getPrefHeight());
        // The pass or fail message is anchored 50 px below the popup's vertical middle.
        passedLabel.setPosition(25, getHeight() / 2 - 50, Align.topLeft);
        addActor(passedLabel);
    }

    @Override
    protected List<Actor> getButtons(GameAssets assets) {
        return Lists.newArrayList(new GameButton(assets, "Back") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // Returns to the panel that was showing before the game, usually the one that
                // started it.
                gameScreen.goBackOneContent();
            }
        }, new GameButton(assets, "Play Again") {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                // Going back first means the new game pushes that same earlier panel again, so the
                // stack depth is unchanged. With an empty stack the back step does nothing, and
                // the finished game would be pushed instead.
                gameScreen.goBackOneContent();
                gameScreen.setGameContentForLessonAndChallenge(lesson);
            }
        });
    }
}
