package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for JPush's download-service message handler, which no registry serves. It runs on the
 * main looper; the messages DownloadService sends it need no action here.
 */
public class MessageHandler extends Handler {

	public MessageHandler(DownloadService service, Context context) {
		super(Looper.getMainLooper());
	}
}
