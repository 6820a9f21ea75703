/*
 * isShow defaults to false when the answer omits it; the getter name isIsShow comes from the field
 * name isShow.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * The post-login pop-up.
 */
public class PopPostureInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isShow;
    private String title;
    private String content;

    public boolean isIsShow() {
        return isShow;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
