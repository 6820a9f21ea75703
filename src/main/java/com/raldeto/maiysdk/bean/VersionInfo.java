/*
 * update and force both default to false when the answer omits them, and content and url default
 * to null.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Update info (updateApp).
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean update;
    private boolean force;
    private String content;
    private String url;

    public boolean isUpdate() {
        return update;
    }

    public boolean isForce() {
        return force;
    }

    public String getContent() {
        return content;
    }

    /**
     * Null when absent, so check it before opening it.
     */
    public String getUrl() {
        return url;
    }
}
