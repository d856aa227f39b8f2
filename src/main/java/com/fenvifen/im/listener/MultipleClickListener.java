/*
 * Counts taps on a view and calls onMultipleClick once the set number of taps has come in, with
 * each gap under one second. The count then starts again from nothing.
 */
package com.fenvifen.im.listener;

import android.view.View;

public abstract class MultipleClickListener implements View.OnClickListener {

    private int mClickTimes = 1;
    private int clickCounts;
    private long lastClickTime;

    public MultipleClickListener(int clickTimes) {
        this.mClickTimes = clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.mClickTimes = clickTimes;
    }

    @Override
    public void onClick(View v) {

        // A first tap, or a gap of 1000 ms or more, restarts the count at 1. With clickTimes 3,
        // taps at 0, 400 and 900 ms fire on the third tap.
        if (0 != lastClickTime && (System.currentTimeMillis() - lastClickTime) < 1000) {
            clickCounts++;
        } else {
            clickCounts = 1;
        }

        lastClickTime = System.currentTimeMillis();

        if (clickCounts >= mClickTimes) { // 1000为时间间隔  当多次点击时间在1000以内就视为有效连击
            // Setting lastClickTime back to 0 makes the next tap count as a new first tap. A
            // clickTimes of 1 or less fires on every tap.
            clickCounts = 0;
            lastClickTime = 0;
            onMultipleClick(v);
        }
    }

    // onMultipleClick user can achieve this method
    public abstract void onMultipleClick(View v);
}
