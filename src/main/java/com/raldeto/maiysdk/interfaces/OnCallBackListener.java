/*
 * Callback whose single method receives a status as an untyped Object.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnCallBackListener {
    void callBack(Object status);
}
