/*
 * Single-method callback that passes a String id to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

public interface VoucherCallBack {
    void getCallBack(String id);
}
