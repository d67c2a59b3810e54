package cn.jpush.android.util;

/**
 * Stand-in for JPush's logger, which no registry serves. DownloadService calls it without arguments
 * (its messages sit in its emptied string table), so there is nothing to log.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug() {
	}

	public static void info() {
	}

	public static void warn() {
	}

	public static void error() {
	}

	public static void logException() {
	}
}
