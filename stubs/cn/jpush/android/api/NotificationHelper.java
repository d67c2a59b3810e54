package cn.jpush.android.api;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.AppConfig;
import cn.jpush.android.data.PushEntity;

import java.util.HashMap;

/**
 * Stand-in for JPush's notification helper, which no registry serves; only what
 * cn.jpush.android.service.DownloadService calls.
 */
public final class NotificationHelper {

	private NotificationHelper() {
	}

	/**
	 * Ids of JPush's own notification resources by name. The app ships none, so the map is empty
	 * and DownloadService falls back to plain notifications.
	 */
	public static HashMap<String, Integer> getResourceIds(String type, String[] names) {
		return new HashMap<String, Integer>();
	}

	/** A notification id per message, offset for the message's second notification. */
	public static int getNotificationId(PushEntity entity, int offset) {
		return (entity.messageId == null ? 0 : entity.messageId.hashCode()) + offset;
	}

	/**
	 * A notification titled with the entity's title; a tap sends intent, as a broadcast when
	 * showPendingScreen (intent names a receiver), otherwise as an activity start.
	 */
	public static Notification buildNotification(Context context, int id, Intent intent, PushEntity entity,
			boolean hasEmptyIcon, boolean showPendingScreen) {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
		PendingIntent tap = showPendingScreen ? PendingIntent.getBroadcast(context, id, intent, flags)
				: PendingIntent.getActivity(context, id, intent, flags);
		int icon = AppConfig.iconResId != 0 ? AppConfig.iconResId : android.R.drawable.stat_sys_download_done;
		return new Notification.Builder(context).setSmallIcon(icon).setContentTitle(entity.title)
				.setContentIntent(tap).setAutoCancel(true).build();
	}
}
