/*
 * Holds one page of the game's activity list: the entries and the paging facts kept in
 * PaginationBean. Every field is private with a getter and no setter, so within this class the
 * values can only arrive with the object itself.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the game's activities.
 */
public class GetGameActivityListInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null unless a list was filled in, so check it before looping.
     */
    private List<getGameActivityList> list;
    private PaginationBean pagination;

    public List<getGameActivityList> getList() {
        return list;
    }

    public PaginationBean getPagination() {
        return pagination;
    }

    /**
     * One activity; type "2" = strategy, "4" = activity; acType "1".."5".
     */
    public static class getGameActivityList implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Kept as text, so compare acType and type with strings such as "2", not with numbers.
         */
        private String acType;
        private String type;
        private String title;
        private String right;
        private String left;
        private String id;

        public String getAcType() {
            return acType;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getRight() {
            return right;
        }

        public String getLeft() {
            return left;
        }

        public String getId() {
            return id;
        }
    }
}
