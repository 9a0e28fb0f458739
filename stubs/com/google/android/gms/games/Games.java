/*
 * Stand-in for Google Play Games services (not served here): leaderboards and
 * achievements kept in memory, and put in the intents of their screens.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Holds best scores and unlocked achievement ids in memory and hands them out as extras of the
 * screen intents, ignoring the client, unlike Play Games services, which keep them on its servers.
 */
public final class Games {

    public static final Object API = new Object();

    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    /** The best (lowest) score submitted to the leaderboard; absent before the first */
    public static final String EXTRA_BEST_SCORE = "bestScore";
    public static final String EXTRA_UNLOCKED = "unlocked";

    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Achievements Achievements = new Achievements();

    private Games() {
    }

    public static void signOut(GoogleApiClient client) {
        client.disconnect();
    }

    public static final class Leaderboards {
        private final Map<String, Long> mBestScores = new HashMap<>();

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD)
                    .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            if (mBestScores.containsKey(leaderboardId))
                intent.putExtra(EXTRA_BEST_SCORE, (long) mBestScores.get(leaderboardId));
            return intent;
        }

        /** Fewer moves rank higher, so the lowest score is kept. */
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            Long best = mBestScores.get(leaderboardId);
            if (best == null || score < best)
                mBestScores.put(leaderboardId, score);
        }
    }

    public static final class Achievements {
        private final TreeSet<String> mUnlocked = new TreeSet<>();

        public Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_ACHIEVEMENTS)
                    .putExtra(EXTRA_UNLOCKED, mUnlocked.toArray(new String[0]));
        }

        public void unlock(GoogleApiClient client, String achievementId) {
            mUnlocked.add(achievementId);
        }
    }
}
