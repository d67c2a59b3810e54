/*
 * Installs a single instance as the default uncaught-exception handler. It appends a timestamped
 * stack trace to a log file, then passes the exception to whichever handler was installed before
 * it. init must run first, because it sets the log file and records that earlier handler.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception to "crash.log" in the app's files folder, then
 * hands the exception on to the system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();

	private Thread.UncaughtExceptionHandler defaultHandler;
	private File logFile;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		logFile = new File(context.getFilesDir(), "crash.log");
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, calling init twice would record this handler as its own predecessor
		// and recurse forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PrintWriter out = null;
		try {
			// Opened in append mode, so traces from several crashes pile up in one file.
			out = new PrintWriter(new FileWriter(logFile, true));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " "
					+ thread.getName());
			ex.printStackTrace(out);
		} catch (IOException e) {
			Log.e("CrashHandler", "cannot write crash log", e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
		if (defaultHandler != null) {
			// Passing the exception on lets the earlier handler end the crash as it would have
			// without this one.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
