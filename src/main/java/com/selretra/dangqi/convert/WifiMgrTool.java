/*
 * Polls the system Wi-Fi manager in 200 ms steps to decide whether a connection came up on an
 * expected access point, or went down, within a bounded wait.
 */
package com.selretra.dangqi.convert;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 工具类
 * 
 */

public class WifiMgrTool {

	/**
	 * 验证wifi是否可以使用
	 * 
	 * @param mWifiManager
	 * @param durationSecond
	 * @param expectMac
	 * @return
	 */
	public static boolean checAblekWifi(WifiManager mWifiManager, int durationSecond, String expectMac) {
		int ip = mWifiManager.getConnectionInfo().getIpAddress();
		int time = 0;
		// Waits while no IP is assigned, up to 15 seconds in all (75 polls of 200 ms).
		while (ip == 0 && time < (1000 * 15)) {
			time += 200;
			try {
				// 阻塞200ms后再判断
				Thread.currentThread();
				Thread.sleep(200);
				// 循环获取新的ip
				ip = mWifiManager.getConnectionInfo().getIpAddress();
			} catch (InterruptedException e) {
			}
		}
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info.getIpAddress() == 0 || info == null) {
			return false;
		} else {
			try {
				// Colons are stripped from the BSSID, so expectMac must have no separators, e.g.
				// "aabbccddeeff"; any exception here, such as a null BSSID, yields false.
				String mac = info.getBSSID().replace(":", "");
				if (mac.equals(expectMac)) {
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				return false;
			}
		}
	}

	public static boolean checUnAblekWifi(WifiManager mWifiManager, int durationSecond) {
		// The wait is clamped to 3..30 seconds; e.g. 60 becomes 30, which allows 150 polls.
		if (durationSecond < 3) {
			durationSecond = 3;
		}
		if (durationSecond > 30) {
			durationSecond = 30;
		}
		int ip = mWifiManager.getConnectionInfo().getIpAddress();
		int time = 0;
		while (ip != 0 && time < (1000 * durationSecond)) {
			time += 200;
			try {
				// 阻塞200ms后再判断
				Thread.currentThread();
				Thread.sleep(200);
				// 循环获取新的ip
				ip = mWifiManager.getConnectionInfo().getIpAddress();
			} catch (InterruptedException e) {
			}
		}
		// True only if the IP dropped to 0 before the wait ran out.
		if (ip == 0) {
			return true;
		} else {
			return false;
		}
	}

}
