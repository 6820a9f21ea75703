/*
 * Callback receiving a request code, an int status and an untyped payload.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnCallBackThreeListener {
    void callBack(int request, int status, Object object);
}
