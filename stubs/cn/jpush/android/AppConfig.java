package cn.jpush.android;

/**
 * Stand-in for JPush's internal settings, which no registry serves; only what
 * cn.jpush.android.service.DownloadService reads.
 */
public final class AppConfig {

	/** Icon resource of push notifications; 0 until set, and then a system icon is used. */
	public static int iconResId;

	private AppConfig() {
	}
}
