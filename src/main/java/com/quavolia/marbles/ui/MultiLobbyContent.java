/*
 * Runs the multiplayer lobby screen: login, match search, the chat and status feeds, and the move
 * into a match. The constructor builds the widgets and then starts a forever action that polls the
 * server every 2 seconds. Each poll fetches the user summary, recent chat and active searchers,
 * and while searching it also pings, accepts any open offer and checks for an active match.
 * Platform callbacks (login, logout, user fetched) are wrapped in Gdx.app.postRunnable so that
 * widget and feed changes run on the render thread. The user field gates all polling and is set
 * only after the fetched user has been posted back to the server. Once a match is active,
 * startMatch resolves both players and hands a new GameModel to the game.
 */
package com.quavolia.marbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.utils.Align;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.reflect.TypeToken;
import com.quavolia.marbles.LobbyListener;
import com.quavolia.marbles.api.Chat;
import com.quavolia.marbles.api.Match;
import com.quavolia.marbles.api.Ping;
import com.quavolia.marbles.api.User;
import com.quavolia.marbles.api.UserSummary;
import com.quavolia.marbles.api.Utils;
import com.quavolia.marbles.core.GameModel;
import com.quavolia.marbles.core.GameModelService;
import com.quavolia.marbles.core.GamePlayer;
import com.quavolia.marbles.core.MultiPlayer;
import com.quavolia.marbles.core.Nation;
import com.quavolia.marbles.core.Player;
import com.quavolia.marbles.utils.Fonts;
import com.quavolia.marbles.utils.GameLabel;
import com.quavolia.marbles.utils.SnookerTablePositionHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class MultiLobbyContent extends AbstractGameScreenContent implements LobbyListener {

	/**
	 * Times are formatted in UTC rather than the device zone, so an event at 13:05:09 UTC shows as
	 * "13:05:09" everywhere.
	 */
	private static DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss").withZone(ZoneId.of("UTC"));
	private final GameButton searchingForGameButton;
	/**
	 * Flipped by the search button, reset to false in onScreenSet, and read on every poll tick.
	 */
	private boolean searchingForGame;
	private final GameLabel chatFeed;
	private final GameLabel privateFeed;
	/**
	 * Null until the POST in onUserFetched succeeds, and null again after logout; while it is
	 * null, the poll does nothing.
	 */
	private User user;
	private final GameModelService gameModelService = new GameModelService();
	/**
	 * Changed only inside posted runnables; refreshFeedItems trims it to the newest 10 entries.
	 */
	private List<FeedItem> feedItems = Lists.newArrayList();
	private Game game;
	private GameButton loginButton;
	private GameLabel userSummaryLabel;
	private GameLabel usersOnlineLabel;

	public MultiLobbyContent(final Game game, final GameAssets gameAssets, GameScreen screen) {
		super(gameAssets, screen, "Multiplayer Lobby (Beta)");
		this.game = game;

		loginButton = new GameButton(gameAssets, "Login") {
			@Override
			public void onTouchUp() {
				// The button's own label stands in for login state: onLogin sets it to "Logout"
				// and onLogout sets it back to "Login".
				if (getText().toString().equals("Login")) {
					game.getPlatformUtils().loginWithBrowser(MultiLobbyContent.this);
				} else {
					game.getPlatformUtils().logoutWithBrowser(MultiLobbyContent.this);
				}
			}
		};
		clearAndAddButtons();

		userSummaryLabel = new GameLabel("", gameAssets.getFont(Fonts.MEDIUM));
		addActor(userSummaryLabel);

		usersOnlineLabel = new GameLabel("", gameAssets.getFont(Fonts.MEDIUM));
		addActor(usersOnlineLabel);

		searchingForGameButton = new GameButton(gameAssets, 900f, 150f, "X") {
			@Override
			public void onTouchUp() {
				super.onTouchUp();
				// Toggle the flag first, then refresh so the label switches between "Cancel" and
				// "Start finding match".
				searchingForGame = !searchingForGame;
				Gdx.app.postRunnable(() -> MultiLobbyContent.this.refresh());
			}
		};
		searchingForGameButton.setPosition(getWidth() / 2f, 900f, Align.center);
		addActor(searchingForGameButton);
		chatFeed = new GameLabel("test", gameAssets.getFont(Fonts.MEDIUM));
		chatFeed.setFontScale(0.85f);
		chatFeed.getColor().a = 0.8f;
		addActor(chatFeed);
		// A fresh empty list is passed because refreshChatItems reverses its argument in place.
		refreshChatItems(Lists.newArrayList());
		privateFeed = new GameLabel("test", gameAssets.getFont(Fonts.MEDIUM));
		privateFeed.setFontScale(0.85f);
		privateFeed.getColor().a = 0.5f;
		addActor(privateFeed);
		refreshFeedItems();
		// check login state when opening screen
		game.getPlatformUtils().loginWithBrowser(this);

		// The poll body. Every request ignores errors, so a failed call just leaves the widgets as
		// they are until the next tick.
		RunnableAction runnableAction = new RunnableAction();
		runnableAction.setRunnable(() -> {
			if (user != null) {
				try {
					// The user id is URL-encoded because it becomes a path segment.
					game.getPlatformUtils().get(this, (summary) -> Gdx.app.postRunnable(() -> refreshUserSummary(summary)), error -> {}, "user/" + URLEncoder.encode(user.id, "UTF-8") + "/summary", Utils.getHttpAuthHeaders(game), UserSummary.class);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				game.getPlatformUtils().get(this, (chats) -> {
					// Fetching with List.class yields untyped maps; a Gson round trip through JSON
					// turns them into typed Chat objects.
					List<Chat> cs = Utils.getGson().fromJson(Utils.getGson().toJson(chats), new TypeToken<List<Chat>>(){}.getType());
					Gdx.app.postRunnable(() -> refreshChatItems(cs));
				}, error -> {}, "chat/recent", Utils.getHttpAuthHeaders(game), List.class);
				game.getPlatformUtils().get(this, (pings) -> {
					List<Ping> ps = Utils.getGson().fromJson(Utils.getGson().toJson(pings), new TypeToken<List<Ping>>(){}.getType());
					Gdx.app.postRunnable(() -> refreshUsersActive(ps));
				}, error -> {}, "ping/getActive", Utils.getHttpAuthHeaders(game), List.class);
				// While searching, each successful ping adds "Searching for match..." to the feed,
				// one line per 2-second tick.
				if (searchingForGame) {
					game.getPlatformUtils().post(this, o -> addFeedItem("Searching for match..."), error -> {}, "ping", Utils.getHttpAuthHeaders(game), null, null);
					// check if there is an active offer, if so accept it
					game.getPlatformUtils().get(this, (match) -> {
						// A null result means there is no open offer; otherwise the same Match is
						// posted back to match/accept.
						if (match != null) {
							System.out.println("Active offer: " + match);
							addFeedItem("Found challenge");
							game.getPlatformUtils().post(this, acceptedMatch -> {
								System.out.println("Accepted match: " + acceptedMatch);
								addFeedItem("Accepted challenge, waiting...");
							}, error -> {
								System.out.println("Failed to accept match");
								addFeedItem("Failed to accept challenge");
							}, "match/accept", Utils.getHttpAuthHeaders(game), match, Match.class);
						} else {
							System.out.println("No active offer");
						}
					}, error -> {
						System.out.println("Failed to get active match");
					}, "match/getActiveOffer", Utils.getHttpAuthHeaders(game), Match.class);
					// This request is issued right after the offer request and is not chained to
					// the accept, so a match accepted on this tick may only show up as active on a
					// later tick.
					game.getPlatformUtils().get(this, (match) -> {
						if (match != null) {
							System.out.println("Active: " + match);
							addFeedItem("Match starting...");
							startMatch(match);
						}
					}, error -> {}, "match/getActive", Utils.getHttpAuthHeaders(game), Match.class);
				}
			}
		});
		// Delay then run, repeated forever, so the first poll happens 2 seconds after
		// construction.
		addAction(Actions.forever(Actions.sequence(Actions.delay(2f), runnableAction)));
		// Show the placeholders ("Unknown", "-", "?") until real data arrives.
		refreshUserSummary(null);
		refreshUsersActive(null);
	}

	@Override
	public void onScreenSet() {
		super.onScreenSet();
		// Entering the screen always starts with searching off.
		searchingForGame = false;
		refresh();
	}

	@Override
	public void refresh() {
		super.refresh();
		searchingForGameButton.setText(searchingForGame ? "Cancel" : "Start finding match");
	}

	private void refreshUserSummary(UserSummary userSummary) {
		// Games played is won plus lost; for example won 3 and lost 2 gives "Games Played: 5" and
		// "Won / Lost: 3 / 2".
		userSummaryLabel.setText("Username: " + (userSummary != null ? userSummary.username : "Unknown") + "\n" +
				"Rating: " + (userSummary != null ? userSummary.rating : "-") + "\n" +
				"Games Played: " + (userSummary != null ? (userSummary.won + userSummary.lost) : "-") + "\n" +
				"Won / Lost: " + (userSummary != null ? (userSummary.won + " / " + userSummary.lost) : "-"));
		userSummaryLabel.setPosition(100f, 1000f);
	}

	private void refreshUsersActive(List<Ping> pings) {
		// Null pings show "?"; otherwise distinct pid values are counted, so pings from pids a, a,
		// b give 2.
		Integer num = null;
		if (pings != null) {
			Set<String> uids = Sets.newHashSet();
			pings.stream().forEach(ping -> uids.add(ping.pid));
			num = uids.size();
		}
		usersOnlineLabel.setText("Users finding matches: " + (num == null ? "?" : num));
		usersOnlineLabel.setPositionAndResize(getWidth() / 2 , 1050f, Align.center);
	}

	private void startMatch(Match match) {
		// Three nested GETs run in turn (me, then player 1, then player 2), and the model is built
		// on the render thread only after all three succeed. Any failure drops the start silently.
		game.getPlatformUtils().get(this, (me) -> {
			// fetch p1 and p2 to create game model
			game.getPlatformUtils().get(this, (player1User) -> {
				game.getPlatformUtils().get(this, (player2User) -> {
					Gdx.app.postRunnable(() -> {
						Player player1;
						// The local user gets a plain Player and the opponent a MultiPlayer;
						// MultiplayerService.getLocalGamePlayer uses this split to find the local
						// side.
						if (me.id.equals(player1User.id)) {
							player1 = new Player(player1User.id, player1User.username, Nation.ENGLAND);
						} else {
							player1 = new MultiPlayer(player1User.id, player1User.username, Nation.ENGLAND);
						}
						Player player2;
						if (me.id.equals(player2User.id)) {
							player2 = new Player(player2User.id, player2User.username, Nation.ENGLAND);
						} else {
							player2 = new MultiPlayer(player2User.id, player2User.username, Nation.ENGLAND);
						}
						player1.setMultiplayerUser(player1User);
						player2.setMultiplayerUser(player2User);
						// The frame count is cast to int and the Random is seeded from match.seed.
						GameModel gameModel = gameModelService.create(
								SnookerTablePositionHelper.standard15balls(),
								(int)match.frames,
								new GamePlayer(player1),
								new GamePlayer(player2),
								new Random(match.seed), match);
						game.setGameContent(gameModel);
					});
				}, error -> {}, "user/" + Utils.encodeValue(match.p2Id), Utils.getHttpAuthHeaders(game), User.class);
			}, error -> {}, "user/" + Utils.encodeValue(match.p1Id), Utils.getHttpAuthHeaders(game), User.class);
		}, error -> {}, "user/me", Utils.getHttpAuthHeaders(game), User.class);
	}

	/**
	 * Posts to the render thread itself, so it can be called from network callbacks. Code that is
	 * already inside a posted runnable adds to feedItems directly.
	 */
	public void addFeedItem(String text) {
		Gdx.app.postRunnable(() -> {
			feedItems.add(new FeedItem(Instant.now(), text));
			refreshFeedItems();
		});
	}

	private class FeedItem {
		private Instant instant;
		private String text;

		private FeedItem(Instant instant, String text) {
			this.instant = instant;
			this.text = text;
		}
	}

	public void refreshFeedItems() {
		// Drops the oldest entries first; with 12 items, the first two are removed.
		while (feedItems.size() > 10) {
			feedItems.remove(0);
		}
		String feedText = "";
		for (FeedItem feedItem : feedItems) {
			feedText += DATE_TIME_FORMATTER.format(feedItem.instant) + ": " + feedItem.text + "\n";
		}
		privateFeed.setText(feedText);
		privateFeed.setPositionAndResize(getWidth() / 2f + 200f, 800f, Align.topLeft);
	}

	public void refreshChatItems(List<Chat> chats) {
		// Reverses the caller's list in place, so lines appear in the opposite order to the one
		// received.
		Collections.reverse(chats);
		String feedText = "";
		for (Chat chat : chats) {
			feedText += DATE_TIME_FORMATTER.format(chat.created) + ": " + chat.message + "\n";
		}
		chatFeed.setText(feedText);
		chatFeed.setPositionAndResize(100f, 800f, Align.topLeft);
	}

	@Override
	protected List<Actor> getButtons(final GameAssets gameAssets) {
		return Lists.newArrayList(
				new GameButton(gameAssets, "Back") {
					@Override
					public void onTouchUp() {
						MultiLobbyContent.this.getScreen().setMenuContent();
					}
				},
				loginButton);
	}

	@Override
	public void onLogin(boolean success) {
		Gdx.app.postRunnable(() -> {
			if (success) {
				loginButton.setText("Logout");
				// Added directly rather than through addFeedItem because this already runs on the
				// render thread.
				feedItems.add(new FeedItem(Instant.now(), "Logged in successfully"));
				// now get user
				game.getPlatformUtils().getUser(this);
			} else {
				feedItems.add(new FeedItem(Instant.now(), "Failed to login"));
			}
			refreshFeedItems();
		});
	}

	@Override
	public void onLogout(boolean success) {
		Gdx.app.postRunnable(() -> {
			if (success) {
				loginButton.setText("Login");
				// Clearing user stops the poll from making requests.
				user = null;
				feedItems.add(new FeedItem(Instant.now(), "Logged out"));
			} else {
				feedItems.add(new FeedItem(Instant.now(), "Failed to logout "));
			}
			refreshFeedItems();
		});
	}

	@Override
	public void onUserFetched(User user) {
		Gdx.app.postRunnable(() -> {
			if (user != null) {
				feedItems.add(new FeedItem(Instant.now(), "User details fetched for: " + user.username));
				// now post user
				game.getPlatformUtils().post(this, (u) -> {
					addFeedItem("User details updated for: " + user.username);
					this.user = u;
				}, error -> addFeedItem("Failed to update user details for: " + user.username), "user", Utils.getHttpAuthHeaders(game), user, User.class);
			} else {
				feedItems.add(new FeedItem(Instant.now(), "Failed to fetch user details"));
			}
		});
	}

	@Override
	public void onAPIUserPosted(User user) {

	}

	public GameButton getSearchingForGameButton() {
		return searchingForGameButton;
	}

}
