/*
 * Keeps the player's running totals across games and reports to Play Games services through the
 * given client. addMove counts each move both in the totals and in the current game. submitScore
 * ends a game, updates the highest average and, on a win, sends that game's move count to the
 * leaderboard for its difficulty. checkAchievements unlocks achievements after a move. Every call
 * to the services is skipped unless the client is non-null and connected, so the totals still work
 * offline.
 */
package com.evvira.mathmental.game;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Player stats over all games, and the leaderboards and achievements of Play Games services.
 */
public class PlayerScore {

    /**
     * These strings go to unlock unchanged, as the achievement IDs.
     */
    public static final String ACHIEVEMENT_VICTORY = "achievement_victory";
    public static final String ACHIEVEMENT_BELOW_ZERO = "achievement_below_zero";
    public static final String ACHIEVEMENT_FULL_CIRCLE = "achievement_full_circle";

    private GoogleApiClient mGoogleApiClient;
    private String mEasyId, mNormalId, mDifficultId;
    /**
     * mGameMoves starts at 0 and is never reset in this class, so it counts every move since
     * construction. mTargetValue is the value the playing tile started from.
     */
    private int mTotalGames, mTotalMoves, mGameMoves, mTargetValue, mDifficulty;
    private float mHighestAverage;

    public PlayerScore(GoogleApiClient googleApiClient, String easyId, String normalId,
                       String difficultId, int totalGames, int totalMoves, float highestAverage,
                       int targetValue, int difficulty) {
        mGoogleApiClient = googleApiClient;
        mEasyId = easyId;
        mNormalId = normalId;
        mDifficultId = difficultId;
        mTotalGames = totalGames;
        mTotalMoves = totalMoves;
        mHighestAverage = highestAverage;
        mTargetValue = targetValue;
        mDifficulty = difficulty;
    }

    /**
     * Counts a move in the totals and in this game.
     */
    public void addMove() {
        mTotalMoves++;
        mGameMoves++;
    }

    /**
     * @return total moves per game played, 0 before the first game
     */
    public float getAverageMoves() {
        // The float cast keeps the fraction: 10 moves over 4 games give 2.5, where integer
        // division would give 2.
        return mTotalGames == 0 ? 0 : (float) mTotalMoves / mTotalGames;
    }

    /**
     * Counts the game and, on a victory while signed in, submits its moves to the
     * leaderboard of its difficulty.
     */
    public void submitScore(boolean victorious) {
        // The game is counted before the average is read: a first game of 4 moves gives 4 / 1 = 4,
        // which beats a highest average of 0.
        mTotalGames++;
        if (getAverageMoves() > mHighestAverage)
            mHighestAverage = getAverageMoves();
        // The score sent is this game's own move count, not the average.
        if (victorious && isConnected())
            Games.Leaderboards.submitScore(mGoogleApiClient,
                    getLeaderboardId(mDifficulty), mGameMoves);
    }

    /**
     * @param difficulty 0 easy, 2 difficult, anything else normal
     */
    public String getLeaderboardId(int difficulty) {
        switch (difficulty) {
            case 0:
                return mEasyId;
            case 2:
                return mDifficultId;
            default:
                return mNormalId;
        }
    }

    /**
     * Unlocks, while signed in, the achievements this value has earned.
     * @param value the playing tile's value after a move
     * @param numMoves moves made in this game
     * @param victorious whether the game is won
     */
    public void checkAchievements(float value, int numMoves, boolean victorious) {
        if (!isConnected())
            return;
        if (victorious)
            Games.Achievements.unlock(mGoogleApiClient, ACHIEVEMENT_VICTORY);
        if (value < 0)
            Games.Achievements.unlock(mGoogleApiClient, ACHIEVEMENT_BELOW_ZERO);
        // Back to the value it started from
        if (numMoves > 0 && value == mTargetValue)
            Games.Achievements.unlock(mGoogleApiClient, ACHIEVEMENT_FULL_CIRCLE);
    }

    private boolean isConnected() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

    public int getTotalGames() {
        return mTotalGames;
    }

    public int getTotalMoves() {
        return mTotalMoves;
    }

    public float getHighestAverage() {
        return mHighestAverage;
    }
}
