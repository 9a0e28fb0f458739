/*
 * Robolectric tests that drive GameBoard through its lifecycle and real touch events, then check
 * the tiles, value views, sounds, toasts, the share intent and the Play Games screens. launch
 * builds the activity from the launcher intent, with a saved-state Bundle holding a fixed board
 * when one is given, and runs the main looper so posted work finishes before any assertion. fling
 * sends down, move and up events to the grid, and tile reads the text a tile shows. The private
 * fields mMusic, mSoundPool and mShareIntent are read by reflection.
 */
package com.evvira.mathmental.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.evvira.mathmental.R;
import com.google.android.gms.games.Games;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * GameBoard as Android starts it. A board is set by handing onCreate the saved state
 * GameBoard reads.
 */
@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

    /** Rows of 3: 1 2 3 / 4 5 6 / 7 8 9 / 1 2 3 / 4 5 6 */
    private static final float[] BOARD = {1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, 5, 6};

    /**
     * Kept so that recreate, pause and stop act on the activity launched last.
     */
    private ActivityController<GameBoard> mController;

    private GameBoard launch(float[] numbers, int playingIndex, int targetValue) {
        Bundle state = new Bundle();
        // Cloned so the shared BOARD stays as declared, whatever the activity does with the array.
        state.putFloatArray("tileNumbers", numbers.clone());
        // Key names must match what GameBoard reads from its saved state.
        state.putInt("playingTileIndex", playingIndex);
        state.putInt("targetValue", targetValue);
        return launch(state);
    }

    private GameBoard launch(Bundle state) {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvira.mathmental");
        mController = Robolectric.buildActivity(GameBoard.class, launcher);
        // setup() runs create, start, resume and visible; setup(state) also passes the Bundle to
        // onCreate and onRestoreInstanceState.
        if (state == null) mController.setup();
        else mController.setup(state);
        // Work posted to the main looper during start-up runs before the test reads any view.
        idle();
        return mController.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString(key, value).commit();
    }

    /** A fling on the grid; dx, dy are the finger's travel */
    private static void fling(GameBoard board, float dx, float dy) {
        GridView grid = board.findViewById(R.id.gridview);
        long t = SystemClock.uptimeMillis();
        // The touch starts inside the grid and travels dx, dy over 20 ms; the halfway move gives
        // the detector a velocity sample.
        float x = 150, y = 120;
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE,
                x + dx / 2, y + dy / 2, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP,
                x + dx, y + dy, 0));
        idle();
    }

    private static String tile(GameBoard board, int index) {
        GridView grid = board.findViewById(R.id.gridview);
        // Child index equals tile index because all 15 tiles are laid out; getCurrentView is the
        // TextView the switcher shows now.
        return ((TextView) ((TextSwitcher) grid.getChildAt(index)).getCurrentView())
                .getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field must be declared
        // there and not in a superclass.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The sound pool of the board's Music, with both sounds loaded */
    private static ShadowSoundPool sounds(GameBoard board) throws Exception {
        ShadowSoundPool pool = shadowOf((SoundPool) field(field(board, "mMusic"), "mSoundPool"));
        // Reports each sound as loaded to the pool's load listener, as a device would after
        // loading.
        pool.notifyResourceLoaded(R.raw.cello, true);
        pool.notifyResourceLoaded(R.raw.doublebass, true);
        return pool;
    }

    private static String sharedText(GameBoard board) throws Exception {
        return ((Intent) field(board, "mShareIntent")).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void startsFromLauncherWithDealtBoardAndUpFinishes() {
        GameBoard board = launch(null);
        GridView grid = board.findViewById(R.id.gridview);
        assertEquals(15, grid.getChildCount());
        String playing = null;
        for (int i = 0; i < 15; i++) {
            assertTrue(grid.getChildAt(i) instanceof TextSwitcher);
            // Only the playing tile prints with a decimal point, which is how the test finds it.
            if (tile(board, i).contains(".")) playing = tile(board, i);
        }
        assertEquals(playing, text(board, R.id.view_target_value));
        // The default difficulty is normal, so the lower bound is the target + 20: a dealt 6 shows
        // 26 to 31.
        int lower = (int) Float.parseFloat(playing) + 20;
        assertEquals(lower + "", text(board, R.id.view_lower_bound));
        assertEquals(lower + 5 + "", text(board, R.id.view_upper_bound));
        assertEquals("0", text(board, R.id.move_counter));

        // The toolbar's up item ends the activity.
        shadowOf(board).clickMenuItem(android.R.id.home);
        assertTrue(board.isFinishing());
    }

    @Test
    public void flingInEachDirectionCombinesAndSlides() throws Exception {
        // finger travel, new playing index and value, then the tiles that slid with the
        // text they took, and the end tile that gets a new value
        Object[][] moves = {
                {100f, 0f, 8, "17.0", new int[]{7}, new String[]{"7"}, 6},
                {-100f, 0f, 6, "1.0", new int[]{7}, new String[]{"9"}, 8},
                {0f, -100f, 4, "40.0", new int[]{7, 10}, new String[]{"2", "5"}, 13},
                {0f, 100f, 10, "4.0", new int[]{7, 4}, new String[]{"5", "2"}, 1},
        };
        for (Object[] move : moves) {
            // A fresh launch for each move, so each starts from the same board.
            GameBoard board = launch(BOARD, 7, 8);
            ShadowSoundPool pool = sounds(board);
            fling(board, (float) move[0], (float) move[1]);

            assertEquals(move[3], tile(board, (int) move[2]));
            assertEquals(move[3], text(board, R.id.view_target_value));
            int[] slid = (int[]) move[4];
            for (int i = 0; i < slid.length; i++)
                assertEquals(((String[]) move[5])[i], tile(board, slid[i]));
            assertTrue(tile(board, (int) move[6]).matches("[0-9]"));
            assertEquals("1", text(board, R.id.move_counter));
            assertTrue(pool.wasResourcePlayed(R.raw.cello));
            // Target 8 on normal puts bounds 28 to 33 into the share text, after one move.
            assertEquals(board.getString(R.string.share_message_game, 1, 28, 33, move[3]),
                    sharedText(board));
        }
    }

    @Test
    public void flingOffTheEdgeIsRefused() throws Exception {
        // Playing tile 0 is the top-left corner, so both left and up leave the grid.
        GameBoard board = launch(BOARD, 0, 1);
        ShadowSoundPool pool = sounds(board);
        fling(board, -100, 0);
        fling(board, 0, -100);

        assertEquals("1.0", tile(board, 0));
        assertEquals("0", text(board, R.id.move_counter));
        // A refused move plays the other sound and counts nothing.
        assertTrue(pool.wasResourcePlayed(R.raw.doublebass));
        assertFalse(pool.wasResourcePlayed(R.raw.cello));
    }

    @Test
    public void soundSettingOffPlaysNothing() throws Exception {
        // Written before launch so GameBoard reads it at start; the setting is stored as a string.
        setting("sound", "false");
        GameBoard board = launch(BOARD, 7, 8);
        ShadowSoundPool pool = sounds(board);
        fling(board, 100, 0);

        assertEquals("1", text(board, R.id.move_counter));
        assertFalse(pool.wasResourcePlayed(R.raw.cello));
    }

    @Test
    public void divideByZeroIsRefusedWithoutCount() throws Exception {
        float[] numbers = BOARD.clone();
        // Tile 10, below the playing tile, becomes 0, so a down move would divide 8 by 0.
        numbers[10] = 0;
        GameBoard board = launch(numbers, 7, 8);
        ShadowSoundPool pool = sounds(board);
        fling(board, 0, 100);

        assertEquals(board.getString(R.string.divide_by_zero), ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(board, R.id.move_counter));
        // The playing tile keeps 8.0, and tile 10 is not slid away.
        assertEquals("8.0", tile(board, 7));
        assertEquals("0", tile(board, 10));
        assertTrue(pool.wasResourcePlayed(R.raw.doublebass));
        // The playing tile is still at 7: a right move lands on 8
        fling(board, 100, 0);
        assertEquals("17.0", tile(board, 8));
    }

    @Test
    public void winningMoveShowsVictoryAndNewGame() throws Exception {
        float[] numbers = BOARD.clone();
        // Tile 4, above the playing tile, becomes 3.
        numbers[4] = 3;
        // Target 0 on normal: 20 to 25; 8 x 3 = 24 wins
        GameBoard board = launch(numbers, 7, 0);
        fling(board, 0, -100);

        assertEquals(board.getString(R.string.victory_moves, 1), text(board, R.id.victory_moves));
        // One game of one move on a fresh install
        assertEquals(board.getString(R.string.share_message_victory, 1, 20, 25, "1.0"),
                sharedText(board));
        // A move after the win is not counted: the counter still reads 1.
        fling(board, 0, 100);
        assertEquals("1", text(board, R.id.move_counter));

        board.findViewById(R.id.button_new_game).performClick();
        assertEquals(GameBoard.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        assertTrue(board.isFinishing());
    }

    @Test
    public void recreateKeepsTheBoard() {
        GameBoard board = launch(BOARD, 7, 8);
        fling(board, 100, 0);
        String[] tiles = new String[15];
        for (int i = 0; i < 15; i++) tiles[i] = tile(board, i);

        // recreate() saves instance state, destroys the activity and builds it again from that
        // state, as a rotation does.
        mController.recreate();
        idle();
        board = mController.get();
        for (int i = 0; i < 15; i++) assertEquals(tiles[i], tile(board, i));
        assertEquals("17.0", text(board, R.id.view_target_value));
        assertEquals("1", text(board, R.id.move_counter));
        // The bounds come from the saved target 8, not from the current 17.
        assertEquals("28", text(board, R.id.view_lower_bound));
        // The playing tile moved with the board: a left move from 8 subtracts tile 7
        fling(board, -100, 0);
        assertEquals(17 - Integer.parseInt(tiles[7]) + ".0", tile(board, 7));
    }

    private static boolean signInShown(GameBoard board) {
        Toolbar toolbar = board.findViewById(R.id.toolbar);
        // signInShown also asserts that sign-out shows exactly when sign-in is hidden.
        boolean signIn = toolbar.getMenu().findItem(R.id.sign_in).isVisible();
        assertEquals(signIn, !toolbar.getMenu().findItem(R.id.sign_out).isVisible());
        return signIn;
    }

    @Test
    public void signOutAndInFromTheMenu() {
        GameBoard board = launch(BOARD, 7, 8);
        // The board starts signed in, so sign-in is hidden.
        assertFalse(signInShown(board));

        shadowOf(board).clickMenuItem(R.id.sign_out);
        assertTrue(signInShown(board));
        // Signed out, the leaderboard button only shows an error toast.
        board.findViewById(R.id.button_leaderboard).performClick();
        assertEquals(board.getString(R.string.error_sign_in), ShadowToast.getTextOfLatestToast());

        shadowOf(board).clickMenuItem(R.id.sign_in);
        assertEquals(board.getString(R.string.message_signed_in), ShadowToast.getTextOfLatestToast());
        assertFalse(signInShown(board));
        board.findViewById(R.id.button_leaderboard).performClick();
        assertEquals(Games.ACTION_SHOW_LEADERBOARD,
                shadowOf(board).getNextStartedActivity().getAction());
    }

    @Test
    public void buttonsOpenTheServiceScreensOnlyWhenSignedIn() {
        // Difficulty 2 is difficult: the lower bound is 8 + 30 = 38.
        setting(RuntimeEnvironment.getApplication().getString(R.string.preference_difficulty_key), "2");
        GameBoard board = launch(BOARD, 7, 8);
        assertEquals("38", text(board, R.id.view_lower_bound));

        board.findViewById(R.id.button_leaderboard).performClick();
        Intent leaderboard = shadowOf(board).getNextStartedActivity();
        // The leaderboard opened is the one for the current difficulty.
        assertEquals(board.getString(R.string.leaderboard_id_difficult),
                leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        board.findViewById(R.id.button_achievements).performClick();
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS,
                shadowOf(board).getNextStartedActivity().getAction());

        shadowOf(board).clickMenuItem(R.id.sign_out);
        board.findViewById(R.id.button_leaderboard).performClick();
        board.findViewById(R.id.button_achievements).performClick();
        // The signed-in toast at start, the signed-out toast, then one for each button
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals(board.getString(R.string.error_sign_in), ShadowToast.getTextOfLatestToast());
        // Signed out, neither button started an activity.
        assertNull(shadowOf(board).getNextStartedActivity());
    }

    /**
     * "game.GameBoard" is the file Activity.getPreferences uses: the class name without the
     * application package.
     */
    @Test
    public void winSubmitsTheScoreAndTotalsAreKept() {
        // Totals of earlier games, in the activity preferences of a previous GameBoard
        RuntimeEnvironment.getApplication().getSharedPreferences("game.GameBoard", 0).edit()
                .putInt("totalGames", 3).putInt("totalMoves", 9).commit();
        float[] numbers = BOARD.clone();
        numbers[4] = 3;
        GameBoard board = launch(numbers, 7, 0);
        fling(board, 0, -100);

        // (9 + 1) moves over (3 + 1) games
        assertEquals(board.getString(R.string.victory_average, 2.5f),
                text(board, R.id.victory_average));
        board.findViewById(R.id.button_leaderboard).performClick();
        Intent leaderboard = shadowOf(board).getNextStartedActivity();
        assertEquals(board.getString(R.string.leaderboard_id_normal),
                leaderboard.getStringExtra(Games.EXTRA_LEADERBOARD_ID));
        // The leaderboard screen shows the one move the win submitted as best score.
        assertEquals(1L, leaderboard.getLongExtra(Games.EXTRA_BEST_SCORE, -1));

        // Pausing and stopping writes the totals to the activity preferences: 3 + 1 games and 9 +
        // 1 moves.
        mController.pause().stop();
        assertEquals(4, board.getPreferences(0).getInt("totalGames", 0));
        assertEquals(10, board.getPreferences(0).getInt("totalMoves", 0));
    }
}
