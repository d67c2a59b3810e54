/*
 * Passes messages to Android's info log, turning a null message into the text "null".
 */
package com.selretra.dangqi.util;

import android.util.Log;

/**
 * Debug log with one tag for the whole app.
 */
public class LogCp {

	public static final String CP = "cp";

	public static void i(String tag, String msg) {
		Log.i(tag, msg == null ? "null" : msg);
	}
}
