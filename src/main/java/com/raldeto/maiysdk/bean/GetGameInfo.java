/*
 * Carries the cached game settings, which DataUtil.getGeneral returns, treating any stored object
 * of another type as absent. The class is Serializable because the cache stores the object itself,
 * and the fixed serialVersionUID keeps a stored copy readable after compatible class changes.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The game's config (getGeneral), cached under sp_key_getgeneral.
 */
public class GetGameInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean is_nslt_pay;
    private String icon;
    /**
     * An int rather than a boolean, so test it against a number; it is 0 when the answer leaves it
     * out.
     */
    private int is_change_speedv2;
    private String logo;
    private String email_tips;
    private int gameType;
    private String contractUrl;
    /**
     * Null when the answer has no such list, which is a different case from an empty list.
     */
    private List<String> loginMethods;
    private boolean is_anony_ring;

    public boolean isIs_nslt_pay() {
        return is_nslt_pay;
    }

    public String getIcon() {
        return icon;
    }

    public int getIs_change_speedv2() {
        return is_change_speedv2;
    }

    public String getLogo() {
        return logo;
    }

    public String getEmail_tips() {
        return email_tips;
    }

    public int getGameType() {
        return gameType;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public List<String> getLoginMethods() {
        return loginMethods;
    }

    public boolean isIs_anony_ring() {
        return is_anony_ring;
    }
}
