package cn.jpush.android.service;

/**
 * Stand-in for JPush's download progress callback, which no registry serves. The stand-in
 * Downloader downloads nothing, so it is never called back.
 */
public class DownloadCallback {

	public DownloadCallback(DownloadService service, boolean foreground, int notificationId) {
	}
}
