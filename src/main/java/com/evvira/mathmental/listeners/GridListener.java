/*
 * Passes every touch on the grid to the given gesture detector and returns its result, which tells
 * the view whether the event was consumed; the detector's own listener decides what a gesture
 * does.
 */
package com.evvira.mathmental.listeners;

import android.support.v4.view.GestureDetectorCompat;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hands each touch on the game grid to the board's gesture detector.
 */
public class GridListener implements View.OnTouchListener {
    private GestureDetectorCompat mGestureDetector;

    public GridListener(GestureDetectorCompat gestureDetector) {
        mGestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }
}
