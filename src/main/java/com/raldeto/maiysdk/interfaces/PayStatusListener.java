/*
 * Listener receiving either an int pay status or, on failure, a PayStatusErrorMsg.
 */
package com.raldeto.maiysdk.interfaces;

public interface PayStatusListener {
	/**
	 *  success
	 */
	void getPayStatusSuccess(int status);

	/**
	 * 获取支付状态失败
	 */
	void getPayStatusError(PayStatusErrorMsg msg);
}
