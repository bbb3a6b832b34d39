/*
 * Shows the newest line of match commentary in a popup, with Next and Fast Forward buttons that
 * move play on. Continuing asks AiService to play a shot when the active player is a
 * ComputerPlayer, and otherwise closes the box so a human can shoot. Fast forward latches a flag,
 * disables both buttons and then continues by itself. From then on, each refresh schedules a
 * repeating half-second check that continues again once no background work is running. showCog
 * marks that background work with a spinning cog and percentage label, and onClose clears the
 * fast-forward state.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.quavolia.marbles.core.ComputerPlayer;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;

import java.util.List;

import org.beelinelibgdx.actors.BeelineActor;

class CommentaryBox extends AbstractPopup {
	private boolean fastForward;
	/**
	 * Set only by showCog; the fast-forward timer waits while it is true.
	 */
	private boolean inBackgroundProcess;
	private final GameModelService gameModelService = new GameModelService();
	private final AiService aiService = new AiService();
	private final GameAssets assets;
	private Game game;
	private final GameModel gameModel;
	private final BeelineActor cog;
	private final GameLabel progressLabel;
	private final GameLabel commentaryLabel;
	private GameButton continueButton;
	private GameButton fastforwardButton;

	public CommentaryBox(GameAssets assets, Game game, GameContent content, GameModel gameModel) {
		super(assets, content, Game.getWidth() - 600, Game.getHeight() - 600, "Commentary");
		this.assets = assets;
		this.game = game;
		this.gameModel = gameModel;
		cog = new BeelineActor(assets.createSprite(() -> "cog"), 200F, 200F);
		cog.setOrigin(cog.getWidth() / 2F, cog.getHeight() / 2F);
		cog.setPosition(getWidth() / 2F, getHeight() - 300F, Align.center);
		cog.addAction(Actions.forever(Actions.rotateBy(360, 2)));
		addActor(cog);

		progressLabel = new GameLabel("", assets.getFont(Fonts.MEDIUM));
		progressLabel.setFontScale(0.9F);
		addActor(progressLabel);
		commentaryLabel = new GameLabel("", assets.getFont(Fonts.MEDIUM));
		commentaryLabel.setFontScale(0.9F);
		addActor(commentaryLabel);
		
		continueButton = new GameButton(assets, "Next") {
			@Override
			public void onTouchUp() {
				super.onTouchUp();
				// Ignored during fast forward or while disabled, so a tap cannot start a continue
				// alongside the automatic one.
				if(!fastForward && !isDisabled())
					continuePressed();
			}
		};
		
		
		fastforwardButton = new GameButton(assets, "Fast Forward") {
			@Override
			public void onTouchUp() {
				super.onTouchUp();
				// Fast forward latches on: both buttons stay disabled until onClose resets the
				// flag, and the first continue happens at once.
				if(!fastForward && !isDisabled()) {
					fastForward = true;
					continueButton.setDisabled(true);
					fastforwardButton.setDisabled(true);
					continuePressed();
				}
			}
		};
		
		// Starts with the cog and progress label hidden and both buttons enabled, since
		// fastForward is still false.
		showCog(false);
	}
	
	@Override
	protected List<Actor> getButtons(GameAssets assets) {
		return Lists.newArrayList(continueButton, fastforwardButton);
	}
	
	@Override
	public void onClose() {
		super.onClose();
		fastForward = false;
		continueButton.setDisabled(false);
		fastforwardButton.setDisabled(false);
	}
	
	private void continuePressed() {
		if(this.gameModel.getActiveGamePlayer().getPlayer() instanceof ComputerPlayer) {
			aiService.playShot(this.game, this.gameModel);
		} else {
			this.close();
		}
	}

	public void clearCommentary() {commentaryLabel.setText("");}
	
	@Override
	public void refresh() {
		super.refresh();
		// Requires at least one commentary entry; with an empty list the index is -1 and get
		// throws.
		this.addCommentary(this.gameModel.getCommentary().get(this.gameModel.getCommentary().size() - 1));
	}

	private void addCommentary(String commentary) {
		commentaryLabel.setText(commentary);
		commentaryLabel.setPositionAndResize(getWidth() / 2F, getHeight() / 2F - 50, Align.center);
		// Each new line schedules a check every 0.5 seconds; once no background process is
		// running, it clears this box's actions, which stops the repeat, and continues to the next
		// shot.
		if(fastForward) {
			RunnableAction action = new RunnableAction();
			action.setRunnable(() -> {
				if(!inBackgroundProcess) {
					clearActions();
					this.continuePressed();
				}
			});
			addAction(Actions.forever(Actions.delay(0.5F, action)));
		}
	}

	public void showCog(boolean inBackgroundProcess) {
		// During fast forward this only ever disables the buttons and never re-enables them, so
		// they stay locked until onClose.
		if(inBackgroundProcess || !fastForward) {
			continueButton.setDisabled(inBackgroundProcess);
			fastforwardButton.setDisabled(inBackgroundProcess);
		}
		this.inBackgroundProcess = inBackgroundProcess;
		cog.setVisible(inBackgroundProcess);
		progressLabel.setVisible(inBackgroundProcess);
	}

	public void progress(float fraction) {
		// Turns a fraction into a whole percentage, e.g. 0.456 gives 46%, and keeps the label just
		// above the cog.
		progressLabel.setText(Math.round(fraction * 100F) + "%");
		progressLabel.setPositionAndResize(getWidth() / 2F, cog.getY() + cog.getHeight() + 10f, Align.bottom);
	}

}
