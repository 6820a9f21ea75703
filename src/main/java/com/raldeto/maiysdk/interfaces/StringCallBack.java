/*
 * Single-method callback that delivers a String result to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

public interface StringCallBack {
    void getCallBack(String result);
}
