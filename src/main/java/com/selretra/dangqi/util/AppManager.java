/*
 * Keeps a process-wide stack of activities in a lazily created singleton. addActivity removes
 * finishing activities before pushing the new one, and AppExit pops and finishes them all.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * Keeps the open activities so that they can all be closed at once (logout, password change).
 */
public class AppManager {

	private static AppManager instance;

	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** Adds an activity; activities already finished are dropped from the stack. */
	public void addActivity(Activity activity) {
		// Walks backwards so that removing an entry does not shift the entries still to be
		// checked.
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).isFinishing()) {
				activityStack.remove(i);
			}
		}
		activityStack.add(activity);
	}

	/** Finishes every kept activity. The process stays, so the caller may open a new screen. */
	public void AppExit(Context context) {
		while (!activityStack.isEmpty()) {
			// Pops the newest activity first; the stack is empty afterwards.
			Activity a = activityStack.pop();
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}
}
