/*
 * Wraps a data-report success message in a public field, and toString shows that message inside
 * brackets.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 数据上报回调
 *
 */
public class ReportedDataCallback {
	public String message;
	public ReportedDataCallback(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "ReportedDataCallback [message=" + message + "]";
	}
}
