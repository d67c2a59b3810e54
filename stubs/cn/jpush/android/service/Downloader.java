package cn.jpush.android.service;

import android.os.Bundle;

import cn.jpush.android.data.PushEntity;

/**
 * Stand-in for JPush's file downloader, which no registry serves. Pushed entities carry no download
 * here (there is no push service), so it starts nothing.
 */
public class Downloader {

	/** Result of a download that failed on the network. */
	private static final int RESULT_NETWORK_FAILED = 2;

	public Downloader(DownloadService service, PushEntity entity, Bundle shared, DownloadCallback callback,
			int timeoutMillis) {
	}

	/** Whether a download that ended with result is worth starting again: network failures are. */
	public static boolean isRetryable(int result) {
		return result == RESULT_NETWORK_FAILED;
	}
}
