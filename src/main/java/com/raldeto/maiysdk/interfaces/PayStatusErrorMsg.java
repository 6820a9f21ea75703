/*
 * Carries a pay-status failure as a public int code and a message.
 */
package com.raldeto.maiysdk.interfaces;

public class PayStatusErrorMsg {
	/**
	 *错误状态码
	 */
	public int code;

	public String msg;

	public PayStatusErrorMsg(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
