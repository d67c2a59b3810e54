/*
 * Wraps the system WifiManager for reading the current connection, switching Wi-Fi on and off,
 * building and joining network configurations, and turning scan results into the shared WifiDTO
 * list. Joining takes two calls: CreateWifiInfo builds a configuration and removes any saved one
 * with the same SSID, then addNetwork registers it and connects. myScanResults writes two static
 * fields of other screens, WifiActivity.list and MainActivity.currentSsidMap, and marks the
 * connected network by comparing with getBSSID, so both must keep the same colon-free MAC form.
 */
package com.selretra.dangqi.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.WifiActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wi-Fi control over WifiManager: state, current network (BSSID without colons, SSID, IP,
 * speed), connect and disconnect, and the scan list of the older Wi-Fi screens.
 * Password types: 0 none, 1 WEP, 2 WPA/WPA2 (as in convert.WifiMgrConvert).
 */
public class WifiAdmin {

	private final WifiManager wifiManager;

	public WifiAdmin(Context context) {
		// The application context keeps the manager from holding on to an Activity.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean checkWifiEnable() {
		return wifiManager.isWifiEnabled();
	}

	@SuppressWarnings("deprecation")
	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			// setWifiEnabled returns at once; the radio can still be off right after this call.
			wifiManager.setWifiEnabled(true);
		}
	}

	@SuppressWarnings("deprecation")
	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/** MAC of the connected access point without colons, "" when not connected. */
	public String getBSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getBSSID() == null) {
			return "";
		}
		// E.g. "a0:b1:c2:d3:e4:f5" becomes "a0b1c2d3e4f5", the same form as the scan entries;
		// BaseUtil.isMacAvailability decides which values are returned.
		String mac = info.getBSSID().replace(":", "");
		return BaseUtil.isMacAvailability(mac) ? mac : "";
	}

	/** Name of the connected network without quotes, "" when not connected. */
	public String getSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return "";
		}
		String ssid = info.getSSID();
		// The platform reports names in double quotes; an unquoted name is left as is, and the
		// length check stops a lone quote from counting as both ends, which would make substring
		// throw.
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return BaseUtil.isSsidAvailability(ssid) ? ssid : "";
	}

	/** IPv4 address given to this device (0 while not connected). */
	public int getIPAddress() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getIpAddress();
	}

	/** Link speed in Mbps. */
	public int getSpeed() {
		WifiInfo info = wifiManager.getConnectionInfo();
		return info == null ? 0 : info.getLinkSpeed();
	}

	/** Leaves the current network. */
	@SuppressWarnings("deprecation")
	public void disconnectWifi() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// -1 means no saved network is current, so only disconnect is called.
		if (info != null && info.getNetworkId() != -1) {
			wifiManager.disableNetwork(info.getNetworkId());
		}
		wifiManager.disconnect();
	}

	/** Configuration for a network (type 0 none, 1 WEP, 2 WPA); an older one of the same name is removed. */
	@SuppressWarnings("deprecation")
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects quoted text for the SSID and keys; ssid Cafe is stored with
		// quotes around it, the form findConfig compares against.
		config.SSID = "\"" + ssid + "\"";
		WifiConfiguration old = findConfig(ssid);
		if (old != null) {
			// The saved profile with this SSID is removed here, before the caller has added the
			// new configuration.
			wifiManager.removeNetwork(old.networkId);
		}
		if (type == 1) {
			// The WEP key goes in slot 0 as quoted text, and both open and shared-key
			// authentication are allowed.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
		} else if (type == 2) {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// Any type other than 1 or 2 builds an open network.
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		}
		return config;
	}

	/** Adds the network and connects to it; false when the system refuses it. */
	@SuppressWarnings("deprecation")
	public boolean addNetwork(WifiConfiguration config) {
		int netId = wifiManager.addNetwork(config);
		// -1 is the system's refusal of the configuration.
		if (netId == -1) {
			return false;
		}
		// Passing true disables the other saved networks so the device attaches to this one;
		// reconnect then starts the association. The enable result is returned, which does not
		// mean the connection has been made.
		boolean enabled = wifiManager.enableNetwork(netId, true);
		wifiManager.reconnect();
		return enabled;
	}

	@SuppressWarnings("deprecation")
	private WifiConfiguration findConfig(String ssid) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				if (("\"" + ssid + "\"").equals(c.SSID)) {
					return c;
				}
			}
		}
		return null;
	}

	/**
	 * Starts a scan and rebuilds WifiActivity.list from the latest results: one entry per access
	 * point, strongest first, networks without a name left out. Button state "1" marks the
	 * connected network, "3" the others. flag 0 starts fresh; any other value keeps the marks
	 * the screens set on networks still in range (shop name, password, ignore, button state "2").
	 * MainActivity.currentSsidMap then holds the name of each network in range by MAC.
	 */
	@SuppressWarnings("deprecation")
	public void myScanResults(int flag) {
		// startScan returns without waiting, so getScanResults gives the latest finished scan, not
		// the one just requested.
		wifiManager.startScan();
		List<ScanResult> results = wifiManager.getScanResults();
		Map<String, WifiDTO> old = new HashMap<String, WifiDTO>();
		// With flag 0 this map stays empty, so no earlier marks are carried over.
		if (flag != 0) {
			for (WifiDTO d : WifiActivity.list) {
				old.put(d.getMac(), d);
			}
		}
		List<ScanResult> sorted = new ArrayList<ScanResult>();
		if (results != null) {
			sorted.addAll(results);
		}
		Collections.sort(sorted, new Comparator<ScanResult>() {
			@Override
			public int compare(ScanResult a, ScanResult b) {
				// Levels are negative dBm, so b - a puts -40 before -70.
				return b.level - a.level;
			}
		});
		String current = getBSSID();
		Set<String> seen = new HashSet<String>();
		List<WifiDTO> list = new ArrayList<WifiDTO>();
		for (ScanResult r : sorted) {
			// Hidden networks have an empty SSID and are left out.
			if (r.BSSID == null || BaseUtil.isEmpty(r.SSID)) {
				continue;
			}
			String mac = r.BSSID.replace(":", "");
			// add returns false for a MAC already taken; because the list is sorted first, the
			// strongest report of each access point is the one kept.
			if (!seen.add(mac)) {
				continue;
			}
			WifiDTO dto = new WifiDTO();
			dto.setMac(mac);
			dto.setSsid(r.SSID);
			dto.setLevel(r.level);
			String caps = r.capabilities == null ? "" : r.capabilities;
			// WEP is tested before WPA; "[WPA2-PSK-CCMP][ESS]" gives 2 because it contains WPA,
			// and "[ESS]" gives 0.
			int type = caps.contains("WEP") ? 1 : (caps.contains("WPA") ? 2 : 0);
			dto.setPasswordType(type);
			dto.setIsPassword(type == 0 ? "0" : "1");
			dto.setBtnState(mac.equals(current) ? "1" : "3");
			WifiDTO before = old.get(mac);
			if (before != null) {
				dto.setShareShop(before.getShareShop());
				dto.setPassword(before.getPassword());
				dto.setIgnore(before.getIgnore());
				// A "2" mark survives only while that network is not the connected one; once
				// connected it shows "1".
				if ("2".equals(before.getBtnState()) && !mac.equals(current)) {
					dto.setBtnState("2");
				}
			}
			list.add(dto);
		}
		// The swap is done under the list's own lock, so a reader synchronizing on the same list
		// sees either the whole old or the whole new content.
		synchronized (WifiActivity.list) {
			WifiActivity.list.clear();
			WifiActivity.list.addAll(list);
		}
		Map<String, String> ssids = new HashMap<String, String>();
		for (WifiDTO d : list) {
			ssids.put(d.getMac(), d.getSsid());
		}
		// A new map replaces the old one rather than being changed in place, so code still holding
		// the previous map keeps a complete copy.
		MainActivity.currentSsidMap = ssids;
	}
}
