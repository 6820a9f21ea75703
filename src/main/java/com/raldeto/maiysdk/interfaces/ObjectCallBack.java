/*
 * Callback passing an untyped Object result, so implementers must cast it.
 */
package com.raldeto.maiysdk.interfaces;

public interface ObjectCallBack {
    void getCallBack(Object result);
}
