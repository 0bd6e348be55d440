/*
 * Click listener that forwards a click to onNoDoubleClick only if more than a second has passed
 * since the last forwarded click; swallowed clicks don't reset the timer.
 */
package com.mivarex.bslightapp.settings.common;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first click always passes.
     */
    private long lastClickTime = 0;

    protected abstract void onNoDoubleClick(View view);

    @Override
    public void onClick(View view) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(view);
        }
    }



}
