/*
 * Because several different answers map onto this class, each answer fills only its own fields and
 * leaves the rest at null, false or 0, so read only the fields the request in hand returns.
 * DataUtil.getMemberInfo treats any other stored type as absent, and DataUtil.clearData removes
 * the stored copy.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Member info; also the catch-all answer of the pay-status, certification, random-name,
 * activity-details and gift-claim requests. Stored under sp_key_member_info.
 */
public class MemberInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String giftKey;
    private String gameName;
    private String title;
    private String receiveDesc;
    private String dateRange;
    private String content;
    private String email;
    private String avatar;
    private String username;
    private boolean is_set_password;
    private boolean is_bind_facebook;
    private boolean is_bind_google;
    private boolean is_anonymity;
    /**
     * Defaults to 0 when the answer has no status; its meaning depends on which request filled the
     * object.
     */
    private int status;

    public String getGiftKey() {
        return giftKey;
    }

    public String getGameName() {
        return gameName;
    }

    public String getTitle() {
        return title;
    }

    public String getReceiveDesc() {
        return receiveDesc;
    }

    public String getDateRange() {
        return dateRange;
    }

    public String getContent() {
        return content;
    }

    public String getEmail() {
        return email;
    }

    /**
     * email is the only field that can be changed after the object is built.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUsername() {
        return username;
    }

    public boolean isIs_set_password() {
        return is_set_password;
    }

    public boolean isIs_bind_facebook() {
        return is_bind_facebook;
    }

    public boolean isIs_bind_google() {
        return is_bind_google;
    }

    public boolean isIs_anonymity() {
        return is_anonymity;
    }

    public int getStatus() {
        return status;
    }
}
