/*
 * Holds login result data as three public fields: an account name, a long login time and a sign
 * string. toString prints all three in brackets.
 */
package com.raldeto.maiysdk.interfaces;

public class LogincallBack {
	/**
	 * 登录信息
	 */
	public String altUsername;
	public long logintime;
	public String sign;

	public LogincallBack() {
	}

	public LogincallBack(String altUsername, long logintime, String sign) {
		this.altUsername = altUsername;
		this.logintime = logintime;
		this.sign = sign;
	}

	@Override
	public String toString() {
		return "LogincallBack [altUsername=" + altUsername + ", logintime=" + logintime + ", sign=" + sign + "]";
	}
}
