package cn.jpush.android.service;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JPush's download-service handler, which no registry serves; runs on the main looper.
 */
public class DownloadHandler extends Handler {

	public DownloadHandler(DownloadService service) {
		super(Looper.getMainLooper());
	}
}
