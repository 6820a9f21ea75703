/*
 * Login listener with separate success and error methods, each taking a result object.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnLoginListener {

	/**
	 * 登录成功回调
	 */
	void loginSuccess(LogincallBack callBack);
	
	/**
	 * 登录失败回调
	 */
	void loginError(LoginErrorMsg msg);
}
