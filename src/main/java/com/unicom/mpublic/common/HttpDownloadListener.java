package com.unicom.mpublic.common;

/**
 * Callbacks through which HttpDownloadThread reports progress, completion, a requested stop and
 * failure.
 */
public interface HttpDownloadListener {
	void onDownloading(final int downloadedSize);
	
	void onDownloadFinished();
	
	void onDownloadStop();
	
	void onDownloadFailed(final Exception e);
}
