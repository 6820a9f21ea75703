package com.raldeto.maiysdk.util;

import android.os.SystemClock;

public class ClickUtils {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    // Starts far enough back that the first click always passes.
    private static long lastClickTime = -MIN_CLICK_DELAY_TIME;

    /**
     * Despite the name, true means the click may go on: at least 500ms have passed since the last
     * accepted click (one timer shared by all callers). A rejected click does not reset the timer.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // With clicks at 1000, 1300 and 1500ms, the first and third pass, and 1300 is rejected
        // because only 300ms have passed.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
