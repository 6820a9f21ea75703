package com.raldeto.maiysdk.interfaces;

/**
 * The type Payment error msg.
 *
 */
public class PaymentErrorMsg {
	/**
	 * The Code.
	 */
	//错误状态码
	public int code;
	/**
	 * The Msg.
	 */

	public String msg;

	/**
	 * Instantiates a new Payment error msg.
	 *
	 * @param code the code
	 * @param msg  the msg
	 */
	public PaymentErrorMsg(int code, String msg) {
		// Code and message are stored unchanged, with no check on either.
		this.code = code;
		this.msg = msg;
	}
}
