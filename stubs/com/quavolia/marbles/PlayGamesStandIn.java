/*
 * Stand-in for the Play Games services (sign-in, leaderboards, achievements), which can't be had
 * here: it signs in at once, keeps what is submitted in the game's own saves, and its show calls
 * print what it holds.
 */
package com.quavolia.marbles;

import com.quavolia.marbles.ui.Game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PlayGamesStandIn {
    private boolean signedIn;

    public void signIn(Game game) {
        signedIn = true;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    /**
     * Nothing waits to be sent: each submission is kept at once.
     */
    public void processEvents(Game game) {
    }

    public void submitToLeaderboard(Game game, String leaderboardId, int score, boolean incremental) {
        List<LeaderboardSubmission> submissions = loadLeaderboardSubmissions(game);
        submissions.add(new LeaderboardSubmission(leaderboardId, score, incremental));
        game.saveLeaderboardSubmissions(submissions);
    }

    /**
     * Each leaderboard shows its best score, or its total where the submissions are increments.
     */
    public void showAllLeaderboards(Game game) {
        Map<String, Integer> leaderboards = new TreeMap<>();
        for (LeaderboardSubmission submission : loadLeaderboardSubmissions(game)) {
            leaderboards.merge(submission.id, submission.score, submission.incremental ? Integer::sum : Integer::max);
        }
        System.out.println("Leaderboards: " + leaderboards);
    }

    public void showLevelLeaderboard(Game game, int achievementLevel) {
        showAllLeaderboards(game);
    }

    public void submitAchievement(Game game, String achievementName) {
        List<String> achievements = loadAchievements(game);
        if (!achievements.contains(achievementName)) {
            achievements.add(achievementName);
            game.saveAchievementSubmissions(achievements);
        }
    }

    public void showAllAchievements(Game game) {
        System.out.println("Achievements: " + loadAchievements(game));
    }

    @SuppressWarnings("unchecked")
    private List<LeaderboardSubmission> loadLeaderboardSubmissions(Game game) {
        try {
            return (List<LeaderboardSubmission>) game.loadLeaderboardSubmissions();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    @SuppressWarnings("unchecked")
    private List<String> loadAchievements(Game game) {
        try {
            return (List<String>) game.loadAchievementSubmissions();
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
