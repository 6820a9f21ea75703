/*
 * Holds shared constants: a page size of 20, pieces of storage paths, and string keys for stored
 * values.
 */
package com.raldeto.maiysdk.net;

/**
 * AppConstant
 */
public class AppConstant {
    public static final int PAGE_SIZE = 20;
    public static final String DEFAULT_INTERNAL_PATH = "/data/data/com.raldeto.maiysdk/";
    /**
     * Each path piece ends in a slash so the pieces can be joined directly. For example, MAIN_PATH
     * + IMAGE_PATH gives "985GAME/image/".
     */
    public static final String DEFAULT_EXTERNAL_PATH = "file:///sdcard/";
    public static final String MAIN_PATH = "985GAME/";
    public static final String IMAGE_PATH = "image/";
    public static final String HOME_PATH = "zip/";
    public static final String INSTALL_PATH = "app/";

    /**
     * Every key string is distinct, so values stored under different keys do not overwrite one
     * another.
     */
    public static final String SP_KEY_LOGIN_INFO = "sp_key_login_info";
    public static final String SP_KEY_MEMBER_INFO = "sp_key_member_info";
    public static final String SP_KEY_STRING_USERNAME = "sp_key_string_username";
    public static final String SP_KEY_GETGENERAL = "sp_key_getgeneral";
    public static final String SP_KEY_SSGO_LOGIN_USERNAME = "sp_key_ssgo_login_username";
    public static final String SP_KEY_SSGO_LOGIN_TOKEN = "sp_key_ssgo_login_token";
    public static final String SP_KEY_LANGUAGE = "sp_key_language";
    public static final String SP_KEY_VISITOR_LOGIN = "sp_key_visitor_login";
    public static final String SP_KEY_TODAY_NEED_BING_EMAIL = "sp_key_today_need_bind_email";
}
