/*
 * Tests PlayerScore's averages, leaderboard choice and achievement unlocks under Robolectric.
 * client builds a Play Games client with empty callbacks, connected or not. unlocked reads the
 * unlocked IDs from the EXTRA_UNLOCKED extra of the achievements intent.
 */
package com.evvira.mathmental.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerScoreTest {

    private static GoogleApiClient client(boolean connected) {
        GoogleApiClient client = new GoogleApiClient.Builder(null,
                new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle connectionHint) {
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                }, null).build();
        // connect() signs in at once here, so the client reports connected straight away.
        if (connected) client.connect();
        return client;
    }

    private static PlayerScore score(GoogleApiClient client, int targetValue) {
        // No earlier totals, normal difficulty, and the leaderboard IDs "easy", "normal" and
        // "difficult".
        return new PlayerScore(client, "easy", "normal", "difficult", 0, 0, 0, targetValue, 1);
    }

    private static List<String> unlocked() {
        return Arrays.asList(Games.Achievements.getAchievementsIntent(null)
                .getStringArrayExtra(Games.EXTRA_UNLOCKED));
    }

    @Test
    public void averageAndHighestAverageOverGames() {
        PlayerScore score = score(null, 0);
        assertEquals(0, score.getAverageMoves(), 0);
        for (int i = 0; i < 4; i++) score.addMove();
        // First game: 4 moves over 1 game, so the highest average becomes 4.
        score.submitScore(false);
        assertEquals(4, score.getHighestAverage(), 0);
        for (int i = 0; i < 2; i++) score.addMove();
        score.submitScore(false);
        // Second game: 6 moves over 2 games gives 3, below the highest of 4, which stays.
        assertEquals(3, score.getAverageMoves(), 0);
        assertEquals(4, score.getHighestAverage(), 0);
        assertEquals(2, score.getTotalGames());
    }

    @Test
    public void leaderboardPerDifficulty() {
        PlayerScore score = score(null, 0);
        assertEquals("easy", score.getLeaderboardId(0));
        assertEquals("normal", score.getLeaderboardId(1));
        assertEquals("difficult", score.getLeaderboardId(2));
        // Any difficulty other than 0 and 2 gets normal.
        assertEquals("normal", score.getLeaderboardId(5));
    }

    @Test
    public void achievementsUnlockOnlyWhileSignedIn() {
        // The list before this test's calls, used to show that later calls added nothing.
        List<String> before = unlocked();
        // Not connected: a value below zero and a win unlock nothing.
        score(client(false), 4).checkAchievements(-1, 1, true);
        assertEquals(before, unlocked());

        PlayerScore score = score(client(true), 4);
        // Back at the target before any move is not a full circle
        score.checkAchievements(4, 0, false);
        assertEquals(before, unlocked());
        score.checkAchievements(4, 2, false);
        assertTrue(unlocked().contains(PlayerScore.ACHIEVEMENT_FULL_CIRCLE));
        assertFalse(unlocked().contains(PlayerScore.ACHIEVEMENT_BELOW_ZERO));
        score.checkAchievements(-1, 3, false);
        assertTrue(unlocked().contains(PlayerScore.ACHIEVEMENT_BELOW_ZERO));
        assertFalse(unlocked().contains(PlayerScore.ACHIEVEMENT_VICTORY));
        // PlayerScore does not check bounds itself; the passed victorious flag alone unlocks the
        // victory.
        score.checkAchievements(30, 4, true);
        assertTrue(unlocked().contains(PlayerScore.ACHIEVEMENT_VICTORY));
    }
}
