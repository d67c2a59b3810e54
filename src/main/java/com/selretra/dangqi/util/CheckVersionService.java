/*
 * Android service that, on each start, reads the "isNew" flag from the "DANDQI_INFO" preferences.
 * When that flag is false it posts a notification that clears itself when tapped, plays the
 * default sound and opens SettingActivity. In either case it then passes the flag to
 * UpdateManager.lunxunCheckUpdate. The static checkInstance refers to the live service from
 * onCreate until onDestroy. Binding is not supported.
 */
package com.selretra.dangqi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.selretra.dangqi.R;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.setting.SettingActivity;

public class CheckVersionService extends Service {

	public final static String ACTION = "check.checkVersionService";
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance of the service
	 * exists.
	 */
	public static CheckVersionService checkInstance = null;
	private SharePreferenceUtil util;
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	@Override
	public void onCreate() {
		checkInstance = this;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		boolean isNew = util.getisNew();
		// The notification is posted only when the stored flag is false; a true flag skips
		// straight to the update check.
		if (!isNew) {
			int icon = R.drawable.title_icon;
			CharSequence tickerText = "约猫新版本";
			long when = System.currentTimeMillis();
			mNotification = new Notification(icon, tickerText, when);
			// Plain assignment replaces any flags set before. FLAG_AUTO_CANCEL dismisses the
			// notification when the user taps it.
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			mNotification.defaults |= Notification.DEFAULT_SOUND;
			mNotification.contentView = null;

			Intent in = new Intent(this, SettingActivity.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					in, 0);
			mNotification.setLatestEventInfo(this, "约猫提醒您",
					"新版本发布啦，立即更新认识身边的Ta！", contentIntent);
			// A fixed id means a repeated start replaces the earlier notification instead of
			// adding a second one.
			mNotificationManager.notify(Constants.NOTIFY_ID, mNotification);
		}
		// Runs on every start, whether or not a notification was posted above.
		UpdateManager manager = new UpdateManager(this);
		// 轮询检查新版本
		manager.lunxunCheckUpdate(isNew);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		checkInstance = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
