/*
 * Builds the grid's tiles: each position gets one TextSwitcher, made on its first getView and
 * returned from the cache after that, so the game can change the tile objects themselves and still
 * see its changes. The adapter is also each switcher's ViewFactory, so setFactory calls makeView
 * for the TextViews the switcher flips between. Tile height is fixed in the constructor from the
 * screen height.
 */
package com.evvira.mathmental.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.evvira.mathmental.R;

/**
 * Makes the board's TextSwitcher tiles. Each tile is made once and kept, since the
 * game writes its moves into the tiles themselves.
 */
public class GridViewAdapter extends BaseAdapter implements ViewSwitcher.ViewFactory {

    /**
     * Same five rows as MathGame's board; used only to divide the free height.
     */
    private static final int NUM_ROWS = 5;
    /** Rows of actionBarSize height besides the grid: toolbar, values, buttons, status bar */
    private static final int OTHER_ROWS = 4;

    private Context mContext;
    private float[] mNumbers;
    /**
     * Tile height in pixels: a screen of 1920 and an actionBarSize of 168 give (1920 - 672) / 5 =
     * 249 after integer division.
     */
    private int mPlayingIndex, mTileHeight;
    /**
     * Null until getView first builds the tile for that position.
     */
    private TextSwitcher[] mTiles;

    public GridViewAdapter(Context context, float[] numbers, int playingIndex,
                           int screenHeight, int actionBarSize) {
        mContext = context;
        mNumbers = numbers;
        mPlayingIndex = playingIndex;
        // All 5 rows fit on screen beside the other rows
        mTileHeight = (screenHeight - OTHER_ROWS * actionBarSize) / NUM_ROWS;
        mTiles = new TextSwitcher[numbers.length];
    }

    @Override
    public int getCount() {
        return mNumbers.length;
    }

    @Override
    public Object getItem(int position) {
        return mNumbers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never used, so a position always gets back its own tile with the text
        // last put in it.
        if (mTiles[position] == null) {
            TextSwitcher tile = new TextSwitcher(mContext);
            tile.setFactory(this);
            tile.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mTileHeight));
            // The playing tile keeps its float, as in "3.5", the others are whole numbers
            if (position == mPlayingIndex) {
                tile.setBackgroundResource(R.color.color_tile_playing);
                // Float concatenation prints a whole value as "8.0" and a fraction as "3.5".
                tile.setCurrentText(mNumbers[position] + "");
            } else {
                tile.setBackgroundResource(R.color.color_tile_normal);
                // The cast truncates before printing, so 7.0 shows as "7".
                tile.setCurrentText((int) mNumbers[position] + "");
            }
            mTiles[position] = tile;
        }
        return mTiles[position];
    }

    @Override
    public View makeView() {
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        // Size is in scaled pixels, the unit setTextSize(float) uses.
        text.setTextSize(28);
        text.setTextColor(mContext.getResources().getColor(R.color.color_text));
        text.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return text;
    }
}
