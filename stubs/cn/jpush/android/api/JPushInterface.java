package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in for JPush's public API, which no registry serves (there is no push service here). Push
 * is never stopped, so resumePush has nothing to do; setAliasAndTags reports success (code 0) with
 * the alias and tags given, to the callback on the main looper; filterValidTags keeps the set as it
 * is (callers have already dropped invalid tags).
 */
public final class JPushInterface {

	private JPushInterface() {
	}

	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	public static boolean isPushStopped(Context context) {
		return false;
	}

	public static void resumePush(Context context) {
	}

	public static Set<String> filterValidTags(Set<String> tags) {
		return tags;
	}
}
