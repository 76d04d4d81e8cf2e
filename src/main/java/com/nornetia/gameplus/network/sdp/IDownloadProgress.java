/*
 * Listener for a download's progress value and its success or failure.
 */
package com.nornetia.gameplus.network.sdp;

public interface IDownloadProgress {
	void downloadProgress(int progress);

	void downloadSuccess();

	void downloadFailure();
}
