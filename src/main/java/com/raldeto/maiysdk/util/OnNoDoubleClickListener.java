/*
 * Click listener base that passes a click to onNoDoubleClick only when more than 500 ms have
 * passed since the last click it passed on.
 */
package com.raldeto.maiysdk.util;

import android.view.View;

import java.util.Calendar;

public abstract class OnNoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Dropped clicks do not move the timer. Taps 300 ms and 600 ms after a forwarded tap: the
        // first is dropped and the second is forwarded.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
