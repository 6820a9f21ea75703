package com.raldeto.maiysdk.interfaces;

/**
 * Each data report ends in either reporteSuccess or reporteError.
 */
public interface OnReportedDataListener {
	/**
	 * 数据上报成功
	 * @param callback
	 */
	void reporteSuccess(ReportedDataCallback callback);

	/**
	 * 数据上报失败
	 * @param msg
	 */
	void reporteError(ReporteErrorMsg msg);

}
