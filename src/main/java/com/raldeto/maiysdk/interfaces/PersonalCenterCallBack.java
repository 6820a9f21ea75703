/*
 * Callback whose single method takes no arguments and returns nothing.
 */
package com.raldeto.maiysdk.interfaces;

public interface PersonalCenterCallBack {
    void getCallBack();

}
