/*
 * Carries the signed-in account. DataUtil counts the user as signed in exactly when a stored
 * LoginInfo exists. It replaces a null token or alt_uid with an empty string, and falls back to
 * sp_key_string_username when username is null.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * The result of a sign-in or registration, stored under sp_key_login_info.
 */
public class LoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String username;
    private String token;
    private String alt_uid;
    private long logintime;
    private String sign;
    private boolean is_bind_email;
    private boolean is_new_user;

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    public String getAlt_uid() {
        return alt_uid;
    }

    public long getLogintime() {
        return logintime;
    }

    public String getSign() {
        return sign;
    }

    public boolean isIs_bind_email() {
        return is_bind_email;
    }

    public boolean isIs_new_user() {
        return is_new_user;
    }
}
