/*
 * Carries a data-report error as one public message string, set by the constructor.
 */
package com.raldeto.maiysdk.interfaces;

/**
 * 数据上报错误信息
 *
 */
public class ReporteErrorMsg {
	/**
	 * message
	 */
	public String message;

	public ReporteErrorMsg(String message) {
		this.message = message;
	}
}
