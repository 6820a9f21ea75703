/*
 * Page facts as the server reports them; e.g. totalCount 45 with perPage 20 spans (45 + 20 - 1) /
 * 20 = 3 pages in integer math, and perPage 0 must be guarded before dividing.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Paging of a list response (activities, gifts, vouchers).
 */
public class PaginationBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int currentPage;
    private int perPage;
    private int totalCount;

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
