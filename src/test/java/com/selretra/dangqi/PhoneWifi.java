/*
 * Replaces the platform Wi-Fi manager under Robolectric with a static table of access points that
 * tests or the start command fill in. Scan results are built from the table on each call.
 * enableNetwork compares the saved configuration's quoted SSID and pre-shared key with every entry
 * and joins the one that matches. reconnect changes nothing, and disconnect sets an empty
 * connection. The table is static and guarded by the class lock, so it outlives a test until
 * clear() is called.
 */
package com.selretra.dangqi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's Wi-Fi as the host gives it under Robolectric: the access points in range (the scan
 * results, each with the password it takes) and the phone joining one when the app enables a saved
 * network whose name and password match it (and no other); disconnect leaves it. Nothing is in range until a test
 * or the start command (-Dstart.wifi) puts access points there.
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {

	/** BSSID → {SSID, password} */
	private static final Map<String, String[]> POINTS = new LinkedHashMap<String, String[]>();

	public static synchronized void clear() {
		POINTS.clear();
	}

	/** Puts an access point in range: BSSID "aa:bb:cc:dd:ee:ff", its name and its WPA password. */
	public static synchronized void inRange(String bssid, String ssid, String password) {
		// A second call with the same BSSID replaces that entry's name and password. The map keeps
		// insertion order, which the scan results follow.
		POINTS.put(bssid, new String[] { ssid, password });
	}

	@Override
	@Implementation
	protected synchronized List<ScanResult> getScanResults() {
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (Map.Entry<String, String[]> p : POINTS.entrySet()) {
			// Every entry reports the same capabilities, frequency and level; only the name and
			// the BSSID differ.
			results.add(ShadowScanResult.newInstance(p.getValue()[0], p.getKey(), "[WPA2-PSK-CCMP][ESS]", 2412, -55));
		}
		return results;
	}

	@Override
	@Implementation
	protected boolean enableNetwork(int netId, boolean attemptConnect) {
		// The superclass records the network as enabled first. Its answer is returned whether or
		// not an access point matched.
		boolean enabled = super.enableNetwork(netId, attemptConnect);
		WifiConfiguration config = getWifiConfiguration(netId);
		synchronized (PhoneWifi.class) {
			for (Map.Entry<String, String[]> p : POINTS.entrySet()) {
				// Saved configurations hold the SSID and key in double quotes, so each entry is
				// wrapped in quotes before comparing. An entry named Cafe with password pw123
				// matches only the quoted forms of both. A null configuration joins nothing.
				if (config != null && ("\"" + p.getValue()[0] + "\"").equals(config.SSID)
						&& ("\"" + p.getValue()[1] + "\"").equals(config.preSharedKey)) {
					// If several entries match, each is joined in turn. The last one wins, because
					// join replaces the connection info.
					join(p.getKey(), p.getValue()[0], netId);
				}
			}
		}
		return enabled;
	}

	/** The phone stays where enableNetwork took it (the plain shadow would join any saved network). */
	@Override
	@Implementation
	protected boolean reconnect() {
		return true;
	}

	@Implementation
	protected boolean disconnect() {
		// A fresh WifiInfo carries no BSSID, SSID or network id from the access point that was
		// left.
		setConnectionInfo(ShadowWifiInfo.newInstance());
		return true;
	}

	/** The phone is on this access point. */
	public void join(String bssid, String ssid, int netId) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		ShadowWifiInfo s = Shadow.extract(info);
		s.setBSSID(bssid);
		s.setSSID(ssid);
		s.setNetworkId(netId);
		// The phone's address is set to loopback.
		s.setInetAddress(InetAddress.getLoopbackAddress());
		setConnectionInfo(info);
	}
}
