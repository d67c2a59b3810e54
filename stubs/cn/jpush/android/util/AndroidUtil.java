package cn.jpush.android.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.jpush.android.data.PushEntity;

import java.io.File;

/**
 * Stand-in for JPush's Android helpers, which no registry serves; only what
 * cn.jpush.android.service.DownloadService calls.
 */
public final class AndroidUtil {

	private AndroidUtil() {
	}

	/** The intent a tap on the entity's notification sends: the app's launcher screen. */
	public static Intent getNotificationIntent(Context context, PushEntity entity, boolean fromNotification) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return intent != null ? intent : new Intent();
	}

	/** Opens the app's launcher screen for the entity. */
	public static void openEntity(Context context, PushEntity entity) {
		Intent intent = getNotificationIntent(context, entity, false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Asks the system installer to install the APK at path. */
	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
