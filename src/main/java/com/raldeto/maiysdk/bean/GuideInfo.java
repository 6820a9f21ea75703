package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Answer type of getGuide, which nothing calls; no fields are read.
 */
public class GuideInfo implements Serializable {
    /**
     * Since the class declares no fields, Gson ignores every key and builds an empty instance.
     */
    private static final long serialVersionUID = 1L;
}
