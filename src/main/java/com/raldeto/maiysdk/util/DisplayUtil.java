package com.raldeto.maiysdk.util;

import android.content.Context;

import java.util.Map;

public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel. For example,
        // 3dp at density 1.5 is 4.5, which gives 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same conversion with the arguments swapped.
     */
    public static int dip2px(float dpValue, Context context) {
        return dip2px(context, dpValue);
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Same as getScreenWidth.
     */
    public static int getWidth(Context context) {
        return getScreenWidth(context);
    }

    /**
     * Height of the display in pixels.
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Lower-case hex MD5 of the entries in the map's iteration order written as k=v joined by "&"
     * (a null value written as empty), then "&key=" + key. Pass a TreeMap for sorted keys.
     */
    public static String getSign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        // The key is always appended. For example, {a=1, b=null} with key k hashes "a=1&b=&key=k",
        // and an empty map hashes "&key=k".
        sb.append("&key=").append(key);
        return MD5.getMD5(sb.toString());
    }

    /**
     * The application meta-data MAIY_SECRETKEY; "" when absent.
     */
    public static String getSecretKey(Context context) {
        return Util.getMetaData(context, "MAIY_SECRETKEY");
    }
}
