/*
 * Single-method callback that delivers a LoginInfo object to its implementer.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.LoginInfo;

public interface LoginfoCallBack {
    void getCallBack(LoginInfo loginInfo);
}
