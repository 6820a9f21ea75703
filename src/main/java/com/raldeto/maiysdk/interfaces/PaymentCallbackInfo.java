package com.raldeto.maiysdk.interfaces;

/**
 * The type Payment callbackinfo.
 *
 */
public class PaymentCallbackInfo {
	/**
	 * The Msg.
	 */
	public String msg;

	/**
	 * Instantiates a new Payment callbackinfo.
	 *
	 * @param msg the msg
	 */
	public PaymentCallbackInfo(String msg) {
		// The message is stored as given, including null.
		this.msg = msg;
	}
}
