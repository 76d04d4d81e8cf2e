/*
 * Steps reported by UpgradeUtility; all are called on the main thread.
 */
package com.nornetia.gameplus.upgrade;

/**
 * UpgradeUtility 的结果回调，均在主线程调用
 */
public interface UpgradeCallback {
	void onUpgradeInfoResult(int nResult, String sResultMsg);

	void onError(String sErrorMsg);

	void onDownloadStart();

	/**
	 * progress is the byte count so far; total is the Content-Length, or -1 when the server sends
	 * none.
	 */
	void onDownloadChange(int progress, int total);

	void onDownloadFinish(boolean bSuccess, String sMessage);

	void onDownloadCancel();

	void onMD5CheckStart();

	void onMD5CheckFinish(boolean bSuccess, String sMessage);
}
