/*
 * Plain JUnit tests of MathGame without Android: dealing, the four operations, the bounds formula
 * and the inclusive victory check. restored builds a game with playing tile 7 on an array of 15
 * zeros, so only the given target and difficulty matter.
 */
package com.evvira.mathmental.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MathGameTest {

    private static MathGame restored(int difficulty, int target) {
        return new MathGame(difficulty, target, 7, new float[15]);
    }

    @Test
    public void dealsWholeNumbersAndTargetsThePlayingTile() {
        MathGame game = new MathGame(1);
        assertEquals(15, game.getNumbers().length);
        for (float number : game.getNumbers())
            assertTrue(number >= 0 && number <= 9 && number == (int) number);
        assertEquals(game.getNumbers()[game.getCurrentPlayingIndex()], game.getTargetValue(), 0);
        // Difficulty 1 is normal, so the lower bound is the target + 20.
        assertEquals(game.getTargetValue() + 20, game.getLowerBound());
    }

    @Test
    public void appliesTheFourOperationsAndCountsThem() {
        MathGame game = restored(1, 0);
        assertEquals(9f, game.calculateNewValue(7, 2, 0), 0);
        assertEquals(5f, game.calculateNewValue(7, 2, 1), 0);
        assertEquals(14f, game.calculateNewValue(7, 2, 2), 0);
        // The division is done on floats, giving 3.5 rather than 3.
        assertEquals(3.5f, game.calculateNewValue(7, 2, 3), 0);
        assertEquals(4, game.getMovesAlreadyAdded());
        // Index 7 plus a step of 3, one row down, gives 10.
        assertEquals(10, game.getNextPlayIndex(3));
    }

    @Test
    public void boundsComeFromTargetAndDifficulty() {
        assertEquals(15, restored(0, 5).getLowerBound());
        assertEquals(20, restored(0, 5).getUpperBound());
        assertEquals(35, restored(2, 5).getLowerBound());
        assertEquals(40, restored(2, 5).getUpperBound());
    }

    @Test
    public void victoryWithinTheBoundsOnly() {
        MathGame game = restored(1, 0);
        // Adding a next of 0 sets the current value directly, so each call tests one value against
        // bounds of 20 to 25.
        game.calculateNewValue(19.5f, 0, 0);
        assertFalse(game.checkVictory());
        game.calculateNewValue(20, 0, 0);
        assertTrue(game.checkVictory());
        game.calculateNewValue(25, 0, 0);
        assertTrue(game.checkVictory());
        game.calculateNewValue(25.5f, 0, 0);
        assertFalse(game.checkVictory());
    }
}
