package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for JPush's alias/tag result callback, which no registry serves. code 0 means success;
 * 6002 means a timeout, which callers retry.
 */
public interface TagAliasCallback {

	void gotResult(int code, String alias, Set<String> tags);
}
