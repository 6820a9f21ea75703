package com.raldeto.maiysdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMD_01 = "yyyyMMdd";
    private static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats a time in milliseconds with the given pattern, in the device's time zone.
     */
    public static String formatData(String pattern, long millis) {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Today (now) formatted with the given pattern.
     */
    public static String getCurrentDay(String pattern) {
        return formatData(pattern, System.currentTimeMillis());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getCurrentDay2() {
        return getCurrentDay(dateFormatYMDHMS);
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" time and returns it in epoch seconds; 0 if it does not parse.
     */
    public static long dateToTimestamp(String date) {
        try {
            // This uses the device time zone, and the division drops the milliseconds. For
            // example, 1,700,000,000,999 ms gives 1,700,000,000. Parsing is lenient, so month 13
            // rolls into the next year instead of returning 0.
            return new SimpleDateFormat(dateFormatYMDHMS, Locale.getDefault()).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
