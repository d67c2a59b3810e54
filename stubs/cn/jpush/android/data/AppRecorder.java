package cn.jpush.android.data;

import android.content.Context;

/**
 * Stand-in for JPush's record of downloaded apps, which JPush reports to its own server; no registry
 * serves it and there is no push server here, so nothing is recorded.
 */
public final class AppRecorder {

	private AppRecorder() {
	}

	public static void record(Context context, PushEntity entity, String packageName, String label) {
	}
}
