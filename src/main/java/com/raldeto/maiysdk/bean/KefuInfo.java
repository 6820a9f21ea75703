/*
 * Holds the customer service panel: a title and a list of contacts, each with a label, a button
 * text, a kind, a value and a flag. Nothing in these classes sets the fields.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Customer service contacts.
 */
public class KefuInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private List<InfoBean> info;

    public String getTitle() {
        return title;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * One contact; type is "wechat", "fb", "email" or another.
     */
    public static class InfoBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private String btn;
        /**
         * Compared as text, so a kind outside the listed ones is still kept as it arrives.
         */
        private String type;
        private String value;
        /**
         * False when the answer leaves it out.
         */
        private boolean is_jump;

        public String getName() {
            return name;
        }

        public String getBtn() {
            return btn;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public boolean isIs_jump() {
            return is_jump;
        }
    }
}
