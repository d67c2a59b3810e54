/*
 * Answers connectivity questions from the active NetworkInfo and, for the server check, by making
 * a real HTTP request. isNetworkAvailable, getNetworkType and checkWifiIsConnect all read through
 * activeInfo, so they agree on what counts as connected. openNetworkDialog only prompts and starts
 * the system Wi-Fi settings screen. checkHttp needs no Context and blocks for up to its timeouts.
 */
package com.selretra.dangqi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.selretra.dangqi.http.HttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network state checks and the "open Wi-Fi settings" prompt.
 */
public class NetworkUtil {

	/** getNetworkType: no connection. */
	public static final int NETTYPE_NONE = 0;
	/** getNetworkType: Wi-Fi. */
	public static final int NETTYPE_WIFI = 1;
	/** getNetworkType: mobile data (or any other connection). */
	public static final int NETTYPE_MOBILE = 2;

	private static NetworkInfo activeInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service is treated as no network rather than throwing.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** True when some network is connected. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeInfo(context);
		return info != null && info.isConnected();
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean checkWifiIsConnect(Context context) {
		return getNetworkType(context) == NETTYPE_WIFI;
	}

	/** NETTYPE_NONE, NETTYPE_WIFI or NETTYPE_MOBILE. */
	public static int getNetworkType(Context context) {
		NetworkInfo info = activeInfo(context);
		// A network that exists but is still connecting or disconnected counts as none.
		if (info == null || !info.isConnected()) {
			return NETTYPE_NONE;
		}
		// Any connected type other than Wi-Fi, such as Ethernet or Bluetooth tethering, also
		// reports NETTYPE_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETTYPE_WIFI : NETTYPE_MOBILE;
	}

	/** Asks the user to turn on the WLAN and opens the Wi-Fi settings on "set". */
	public static void openNetworkDialog(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置").setMessage("WLAN未开启，是否进行设置？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
						// NEW_TASK lets the settings screen start even when context is not an
						// Activity, such as the application context.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * True when the app's server answers over HTTP through the current network (a captive or
	 * dead Wi-Fi gives false). Blocks: call it off the main thread.
	 */
	public static boolean checkHttp() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(HttpUtil.BASE_URL + "/version.xml").openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Redirects are not followed, so a network that answers with a 3xx to a login page
			// counts as failure rather than reaching that page's 200.
			conn.setInstanceFollowRedirects(false);
			// Only exactly 200 counts; connect and read each allow 5 s, so a dead network can
			// block for about 10 s.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			// Timeouts, unknown hosts and refused connections all end here as false.
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
