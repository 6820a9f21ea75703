package com.raldeto.maiysdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Pagination.
 */
public class Pagination {

    /**
     * The Page.
     */
    public int page;
    /**
     * The Size.
     */
    public int size;

    /**
     * Instantiates a new Pagination.
     *
     * @param page  the page
     * @param count the count
     */
    public Pagination(int page, int count) {
        // The count argument is stored in size, so getCount and setCount read and write the same
        // field.
        this.page = page;
        this.size = count;
    }

    /**
     * Instantiates a new Pagination.
     */
    public Pagination() {
    }

    /**
     * Gets page.
     *
     * @return the page
     */
    public int getPage() {
        return page;
    }

    /**
     * Sets page.
     *
     * @param page the page
     */
    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Gets count.
     *
     * @return the count
     */
    public int getCount() {
        return size;
    }

    /**
     * Sets count.
     *
     * @param count the count
     */
    public void setCount(int count) {
        size = count;
    }

    /**
     * Gets page info.
     *
     * @return the page info
     * @throws JSONException the json exception
     */
    public JSONObject getPageInfo() throws JSONException {
        // For example, page 2 with size 20 produces {"page":2,"size":20}.
        JSONObject params = new JSONObject();
        params.put("page", page);
        params.put("size", size);
        return params;
    }
}
