package com.evvira.mathmental.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

/**
 * Populates arrays of TextSwitchers with views from the game grid,
 * needed because in onCreate, the gridview's children are not instantiated.
 */
public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private Context mContext;
    private GridView mGrid;

    private TextSwitcher[][] mRows;
    private TextSwitcher[][] mColumns;
    private TextSwitcher mCurrentPlayingTile;
    private LayoutCompleteInterface mLayoutCompleteInterface;
    private TextView mTempTextView, mTargetView;
    private RelativeLayout mIcons;
    private int mPlayingIndex;

    /**
     * The context must be an Activity, or the cast below throws before the interface check.
     */
    public GlobalLayoutListener(Context context, GridView grid, TextSwitcher[][] rowsContainer,
                                TextSwitcher[][] columnsContainer) {

        mContext = context;
        mGrid = grid;

        mRows = rowsContainer;
        mColumns = columnsContainer;

        //Verifies the parent activity has implemented the callback interface
        final Activity activity = (Activity) mContext;
        try {
            // Rethrown with the activity named so the missing interface is obvious.
            mLayoutCompleteInterface = (LayoutCompleteInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement LayoutCompleteInterface");
        }
    }

    /**
     * Called once, after the row and column arrays have been filled.
     */
    public interface LayoutCompleteInterface {
        void layoutCompleteSetup();
    }

    /**
     * Sets the row and column arrays up with the grid's views when the view has been created.
     */
    @Override
    public void onGlobalLayout() {
        //Gridview loaded, stop listening for further layouts
        mGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // Cell i lands at row i / 3, column i % 3; e.g. cell 7 goes to row 2, column 1.
        int rowCount = 0, columnCount = 0;

        // 15 cells laid out in 3 columns
        for (int i = 0; i < 15; i++) {

            // Populates the list of rows & columns with TextSwitchers
            switch (columnCount) {
                case 0:
                    // The grid's first 15 children must all be TextSwitchers, or the cast throws
                    // ClassCastException.
                    mColumns[columnCount][rowCount] = (TextSwitcher) mGrid.getChildAt(i);
                    // Each row array is created at its first cell, so the caller supplies only an
                    // outer array of at least 5 slots. mColumns must already hold 3 arrays of at
                    // least 5 slots each.
                    mRows[rowCount] = new TextSwitcher[3];
                    mRows[rowCount][columnCount] = (TextSwitcher) mGrid.getChildAt(i);
                    columnCount++;
                    break;
                case 1:
                    mColumns[columnCount][rowCount] = (TextSwitcher) mGrid.getChildAt(i);
                    mRows[rowCount][columnCount] = (TextSwitcher) mGrid.getChildAt(i);
                    columnCount++;
                    break;
                case 2:
                    mColumns[columnCount][rowCount] = (TextSwitcher) mGrid.getChildAt(i);
                    mRows[rowCount][columnCount] = (TextSwitcher) mGrid.getChildAt(i);
                    columnCount = 0;
                    rowCount++;
                    break;
            }
        }

        //Notify the parent activity that the grid views have been created
        mLayoutCompleteInterface.layoutCompleteSetup();

        //Removes itself once it's called.
        mGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
