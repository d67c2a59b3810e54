/*
 * Schedules a service to start repeatedly through AlarmManager. The two public entry points are
 * identical and differ only in the service and action passed to them.
 */
package com.selretra.dangqi.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts the version-check and password-download services again and again through the alarm
 * service.
 */
public class CheckVersionUtil {

	public static void startCheckService(Context context, int seconds, Class<?> cls, String action) {
		startPollingService(context, seconds, cls, action);
	}

	public static void startGetPasswordService(Context context, int seconds, Class<?> cls, String action) {
		startPollingService(context, seconds, cls, action);
	}

	/** Starts the service now and then every given number of seconds. */
	private static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 with FLAG_UPDATE_CURRENT means the same class and action reuse one
		// PendingIntent, so calling this again replaces the alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// ELAPSED_REALTIME does not wake the device. The first start is now, and 1000L keeps the
		// interval in long arithmetic, e.g. 3600 s gives 3,600,000 ms.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
				seconds * 1000L, pendingIntent);
	}
}
