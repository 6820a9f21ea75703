/*
 * Holds an order answer. pay_mode is text, so compare it with "0" or "1" as strings; status is 0
 * when the answer leaves it out.
 */
package com.raldeto.maiysdk.bean;

import java.io.Serializable;

/**
 * Answer of createPayOrder and verifyReceipt. pay_mode "0" = Google Play, "1" = web pay page.
 */
public class PayOrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int status;
    private String msg;
    private String pay_mode;
    private String orderid;
    private String product_id;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getPay_mode() {
        return pay_mode;
    }

    public String getOrderid() {
        return orderid;
    }

    public String getProduct_id() {
        return product_id;
    }
}
