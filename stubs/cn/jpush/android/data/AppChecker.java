package cn.jpush.android.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for JPush's installed-app check, which no registry serves.
 */
public final class AppChecker {

	private AppChecker() {
	}

	/** True when the package is installed at the given version code or a newer one. */
	public static boolean check(String packageName, int version, Context context) {
		if (packageName == null) {
			return false;
		}
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			return info.versionCode >= version;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
