/*
 * Screen content that lays out one card per challenge in a centred grid five columns wide, with a
 * back button near the bottom. On refresh it refreshes every card and sets the title to a
 * completion count, where a challenge counts as completed when a boolean preference under its id
 * is true.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;

import java.util.List;

import org.beelinelibgdx.actors.BeelineGroup;

class ChallengesContent extends AbstractGameScreenContent{
	private final List<LessonCard> cards = Lists.newArrayList();
	private Game game;
	private final GameButton backButton;
	
	public ChallengesContent(final Game game, final GameAssets assets, final GameScreen gameScreen) {
		super(assets, gameScreen, "");
		this.game = game;
		backButton = createBackButton(assets);
		backButton.setPosition(getWidth() / 2, 100, Align.bottom);
		addActor(backButton);
		final List<Challenge> challenges = ChallengesHelper.getAllChallenges();
		
		final BeelineGroup beelineGroup = new BeelineGroup();
		addActor(beelineGroup);
		// Cards sit in a local group whose size and centred position are reset on each iteration,
		// using the same five-by-two dimensions each time.
		for (int i = 0; i < challenges.size(); i++) {
			LessonCard lessonCard = new LessonCard(game, assets, gameScreen, challenges.get(i));
			// Row is 1 for cards 0-4, 0 for cards 5-9 and -1 from card 10 on, so later rows are
			// placed lower.
			int row = ((i / 5) * -1) + 1;
			float y = row * (lessonCard.getHeight() + 40);
			// Only row 0 is shifted right by 10 plus half a card width. For example, card 7 is in
			// row 0 at x = 10 + w/2 + 2·(w + 20).
			float x = ((10 + (lessonCard.getWidth() / 2)) * (row == 0 ? 1 : 0)) + ((i % 5) * (lessonCard.getWidth() + 20));
			lessonCard.setPosition(x, y);
			beelineGroup.addActor(lessonCard);
			beelineGroup.setSize((lessonCard.getWidth() + 20) * 5, (lessonCard.getHeight() + 40) * 2);
			beelineGroup.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
			cards.add(lessonCard);
		}
	}

	@Override
	public void refresh() {
		super.refresh();
		for (LessonCard card : cards) {
			card.refresh();
		}
		final List<Challenge> challenges = ChallengesHelper.getAllChallenges();
		// With 3 of 10 ids set true in preferences, the title reads "Challenges 3/10 completed".
		setTitleText("Challenges " + challenges.stream().filter(c -> game.getAssets().getPreferences().getBoolean(c.getId(), false)).count() + "/" + challenges.size() + " completed");
	}
}
