package com.evvira.mathmental.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.evvira.mathmental.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

    @Test
    public void startsFromLauncherWithDealtBoard() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvira.mathmental");
        GameBoard board = Robolectric.buildActivity(GameBoard.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = board.findViewById(R.id.gridview);
        System.out.println("children " + grid.getChildCount() + " h " + grid.getHeight());
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println(((TextView) ((TextSwitcher) grid.getChildAt(i)).getCurrentView()).getText());
        System.out.println(((TextView) board.findViewById(R.id.view_target_value)).getText());
        assertEquals(15, grid.getChildCount());
    }
}
