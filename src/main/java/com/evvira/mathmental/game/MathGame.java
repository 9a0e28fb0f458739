/*
 * Holds the state of one game: the 15 tile values, the playing tile's index and current value, and
 * the target bounds. The first constructor deals a fresh board and makes the playing tile's value
 * the target. The second restores a saved board and works out the bounds again from the saved
 * target. Callers move the index with getNextPlayIndex, combine values with calculateNewValue,
 * then ask checkVictory, which compares the last computed value with the bounds. Neither index
 * range nor a zero divisor is checked here, so callers must keep them valid.
 */
package com.evvira.mathmental.game;

import java.util.Random;

/**
 * The board of a game: 15 number tiles in 3 columns and 5 rows, the playing tile
 * and the bounds its value has to reach.
 */
public class MathGame {

    private static final int NUM_ROWS = 5;
    private static final int NUM_TILES = 15;
    /** Width of the range between the lower and upper bound */
    private static final int BOUND_RANGE = 5;

    private final Random mRandom = new Random();
    private float[] mNumbers;
    private float mCurrentValue;
    /**
     * mMovesAlreadyAdded counts calculateNewValue calls since construction or the last
     * setMovesAlreadyAdded, and starts at 0 in both constructors.
     */
    private int mPlayingIndex, mTargetValue, mLowerBound, mUpperBound, mMovesAlreadyAdded;

    /**
     * Deals a new board of whole numbers 0 to 9 with a random playing tile.
     * @param difficulty 0 easy, 1 normal, 2 difficult
     */
    public MathGame(int difficulty) {
        mNumbers = new float[NUM_TILES];
        for (int i = 0; i < NUM_TILES; i++) {
            // Whole values 0 to 9, held as floats in the board array.
            mNumbers[i] = getEndTileValue();
        }
        mPlayingIndex = mRandom.nextInt(NUM_TILES);
        mCurrentValue = mNumbers[mPlayingIndex];
        // The target is the dealt whole value: a 6 on normal gives bounds 26 to 31.
        setBounds((int) mCurrentValue, difficulty);
    }

    /**
     * Restores a board that was saved during a game.
     */
    public MathGame(int difficulty, int targetValue, int playingIndex, float[] numbers) {
        // The array is kept, not copied, so the caller's later changes to it show in getNumbers.
        mNumbers = numbers;
        mPlayingIndex = playingIndex;
        // The current value comes from the saved tile, so a fraction such as 3.5 resumes as it
        // was, while the bounds use the saved target.
        mCurrentValue = numbers[playingIndex];
        setBounds(targetValue, difficulty);
    }

    /**
     * The bounds depend on the target and difficulty alone, so a restored board keeps them.
     */
    private void setBounds(int targetValue, int difficulty) {
        mTargetValue = targetValue;
        // With target 5: easy gives 15, normal 25 and difficult 35, and the upper bound adds 5 to
        // each, giving 20, 30 and 40.
        mLowerBound = targetValue + 10 * (difficulty + 1);
        mUpperBound = mLowerBound + BOUND_RANGE;
    }

    /**
     * Moves the playing tile.
     * @param step -1 left, 1 right, -3 up, 3 down
     * @return the new playing index
     */
    public int getNextPlayIndex(int step) {
        // No range check: from index 14 a step of 3 gives 17, beyond the 15 tiles, so the caller
        // must refuse such moves first.
        mPlayingIndex += step;
        return mPlayingIndex;
    }

    /**
     * Combines the playing value with the tile it lands on.
     * @param calc 0 add, 1 subtract, 2 multiply, 3 divide
     * @return the new playing value
     */
    public float calculateNewValue(float current, int next, int calc) {
        // Any calc other than 0 to 2 divides. A next of 0 gives Infinity or NaN through float
        // division rather than an exception.
        switch (calc) {
            case 0:
                // The result uses the passed current rather than mCurrentValue, then overwrites
                // mCurrentValue.
                mCurrentValue = current + next;
                break;
            case 1:
                mCurrentValue = current - next;
                break;
            case 2:
                mCurrentValue = current * next;
                break;
            default:
                mCurrentValue = current / next;
                break;
        }
        // Counted for every operation, a division by zero included.
        mMovesAlreadyAdded++;
        return mCurrentValue;
    }

    /**
     * @return a new whole number 0 to 9 for the tile that slides in at the end of a row or column
     */
    public int getEndTileValue() {
        return mRandom.nextInt(10);
    }

    public boolean checkVictory() {
        // Inclusive at both ends: with bounds 20 and 25, both 20 and 25 win, while 19.5 and 25.5
        // do not.
        return mCurrentValue >= mLowerBound && mCurrentValue <= mUpperBound;
    }

    public int getNumRows() {
        return NUM_ROWS;
    }

    public float[] getNumbers() {
        return mNumbers;
    }

    public void setNumbers(float[] numbers) {
        // Replaces the board without touching the playing index or current value.
        mNumbers = numbers;
    }

    public int getCurrentPlayingIndex() {
        return mPlayingIndex;
    }

    public int getTargetValue() {
        return mTargetValue;
    }

    public int getLowerBound() {
        return mLowerBound;
    }

    public int getUpperBound() {
        return mUpperBound;
    }

    public int getMovesAlreadyAdded() {
        return mMovesAlreadyAdded;
    }

    public void setMovesAlreadyAdded(int movesAlreadyAdded) {
        mMovesAlreadyAdded = movesAlreadyAdded;
    }
}
