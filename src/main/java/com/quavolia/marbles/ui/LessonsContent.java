/*
 * Lays out all lesson cards in a centred grid and shows how many lessons are completed in the
 * title, using the same preference keys as the cards.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;

import java.util.List;

import org.beelinelibgdx.actors.BeelineGroup;

class LessonsContent extends AbstractGameScreenContent {

    private final List<LessonCard> cards = Lists.newArrayList();
    private final GameButton backButton;
    private Game game;

    public LessonsContent(Game game, GameAssets assets, GameScreen screen) {
        // The title is left empty here and set in refresh.
        super(assets, screen, "");
        this.game = game;
        backButton = createBackButton(assets);
        backButton.setPosition(getWidth() / 2, 100, Align.bottom);
        addActor(backButton);

        List<Lesson> allLessons = LessonsHelper.getAllLessons();
        BeelineGroup group = new BeelineGroup();
        addActor(group);
        for (int i = 0; i < allLessons.size(); i++) {
            Lesson lesson = allLessons.get(i);
            LessonCard card = new LessonCard(game, assets, screen, lesson);
            // Rows run top to bottom: i 0–4 gives 1, i 5–9 gives 0, and i 10–14 gives -1. Only the
            // row with y of 0 is shifted by half a card plus 10. With 450 px cards, card 6 has x =
            // 235 + 470 = 705.
            int y = (i / 5) * -1 + 1;
            float rowOffset = card.getWidth() / 2 + 10;
            if (y != 0) {
                rowOffset = 0;
            }
            card.setPosition(rowOffset + (i % 5) * (card.getWidth() + 20), y * (card.getHeight() + 40));
            group.addActor(card);
            // The group is sized for two rows of five and recentred on every pass, with the same
            // values each time.
            group.setSize((card.getWidth() + 20) * 5, (card.getHeight() + 40) * 2);
            group.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
            cards.add(card);
        }
    }

    @Override
    public void refresh() {
        super.refresh();

        for (LessonCard card : cards) {
            card.refresh();
        }

        List<Lesson> allLessons = LessonsHelper.getAllLessons();
        // Counts lessons whose id is true in preferences; a missing key counts as incomplete.
        long completed = allLessons.stream().filter(lesson ->
                game.getAssets().getPreferences().getBoolean(lesson.getId(), false)).count();

        setTitleText("Lessons " + completed + "/" + allLessons.size() + " completed");
    }
}
