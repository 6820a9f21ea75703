/*
 * Holds SDK-wide settings as static fields: version strings, broadcast and event keys, error
 * codes, keys, and a check of a channel code against a fixed list. The fields inside the nested
 * classes are not final, so any code can reassign them at runtime.
 */
package com.raldeto.maiysdk.util;

import java.util.Arrays;

public class Constants {



    /**
     * SDK版本号
     */
    public final static String VERSION = "1.0.9";

    /**
     * SDK код
     */
    public final static String SDK_CODE = "9";

    public static class broadcast {
        public static String REFRESH_USER_CENTER = "refresh_user_center";
    }

    public static class event {
        public static String REGISTER = "register";
        public static String REGISTER_USERNAME = "username";
        public static String REGISTER_TYPE = "type";
    }

    /**
     * The codes run in sequence from 10000: one for SDK login, then four for Google login.
     */
    public static class error {
        public static int SDK_LOGIN = 10000;
        public static int GOOGLE_LOGIN_01 = 10001;
        public static int GOOGLE_LOGIN_02 = 10002;
        public static int GOOGLE_LOGIN_03 = 10003;
        public static int GOOGLE_LOGIN_04 = 10004;
    }


    //快捷登陆密钥
    public final static String QUICK_LOGIN_KEY = "YOUR_QUICK_LOGIN_KEY";
    //密钥
    public final static String SECRET_KEY = "YOUR_SECRET_KEY";



    public static String GPS_ADID = "";

    //悬浮球IMG
    public static String Floatball_IMG = "";

    //是否调用GooglePay 支付接口
    public static boolean isGooglePay = true;

    public static String[] GOOGLE_CHANNEL = {"p2jh", "3hfq", "1wjo", "g6qg", "weg3"};

    /**
     * Uses an exact, case-sensitive equals match against the current contents of GOOGLE_CHANNEL. A
     * null channel gives false because no list element is null.
     */
    public static boolean isGoogleChannel(String channel){
        return Arrays.asList(GOOGLE_CHANNEL).contains(channel);
    }
}
