/*
 * Payment listener where success gets a PaymentCallbackInfo and failure gets a PaymentErrorMsg.
 */
package com.raldeto.maiysdk.interfaces;

public interface OnPaymentListener {
	/**
	 * 支付成功回调
	 */
	void paymentSuccess(PaymentCallbackInfo msg);

	/**
	 * 支付失败
	 */
	void paymentError(PaymentErrorMsg msg);
}
