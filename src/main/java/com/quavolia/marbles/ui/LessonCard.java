/*
 * Shows a lesson as a tappable card with its title and a completion strip. Tapping starts the
 * lesson through GameScreen. Completion is read from preferences keyed by the lesson id and is
 * read again on every refresh.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import org.beelinelibgdx.actors.BeelineActor;
import org.beelinelibgdx.actors.BeelineGroup;
import org.beelinelibgdx.actors.BeelineNinePatch;

public class LessonCard extends BeelineGroup {

    private GameModelService gameModelService = new GameModelService();

    private final Lesson lesson;
    private final GameLabel passedLabel;
    private final GameAssets assets;
    private final GameScreen screen;

    public LessonCard(Game game, GameAssets assets, GameScreen screen, Lesson lesson) {
        this.assets = assets;
        this.screen = screen;
        this.lesson = lesson;

        // The 450 by 400 nine-patch sets the card's size, which later layout relies on, and passes
        // its touch-up on to the card.
        BeelineNinePatch gameButton = new BeelineNinePatch(assets.getButtonActorStyle(), 450, 400) {
            @Override
            public void onTouchUp() {
                super.onTouchUp();
                LessonCard.this.onTouchUp();
            }
        };
        addActor(gameButton);
        setSize(gameButton.getWidth(), gameButton.getHeight());

        GameLabel titleLabel = new GameLabel(lesson.getTitle(), assets.getFont(Fonts.MEDIUM));
        titleLabel.setTouchable(Touchable.disabled);
        titleLabel.setWrap(true);
        titleLabel.setWidth(getWidth() - 40);
        titleLabel.setHeight(titleLabel.getPrefHeight());
        // The title is anchored top-left, 20 px in and 10 px below the top edge, and wraps within
        // the width less 40.
        titleLabel.setPosition(20, getHeight() - 10, Align.topLeft);
        addActor(titleLabel);


        // A translucent 80 px strip along the bottom sits behind the completion label.
        BeelineActor bar = new BeelineActor(assets.createSprite(()->"square"), getWidth(), 80);
        bar.getColor().a = 0.4f;
        addActor(bar);

        // Its text and colour are replaced in refresh.
        passedLabel = new GameLabel(lesson.getTitle(), assets.getFont(Fonts.MEDIUM_BORDER));
        passedLabel.setFontScale(0.9f);
        passedLabel.setTouchable(Touchable.disabled);
        addActor(passedLabel);

        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();

        // A missing preference key counts as not completed.
        boolean passed = assets.getPreferences().getBoolean(lesson.getId(), false);
        passedLabel.setText(passed ? "COMPLETED" : "NOT COMPLETE");
        passedLabel.setColor(passed ? GameAssets.GREEN : GameAssets.RED);
        // Re-laid out after each text change, centred and 5 px above the bottom edge.
        passedLabel.setPositionAndResize(getWidth() / 2, 5, Align.bottom);

    }

    protected void onTouchUp() {
        screen.setGameContentForLessonAndChallenge(lesson);
    }
}
