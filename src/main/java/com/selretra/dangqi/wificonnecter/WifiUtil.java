/*
 * Joins Wi-Fi networks through the older WifiManager configuration calls. ConfigSec names a
 * network's security kind, from a scan result's capabilities or a saved configuration's key
 * management, and writes the key fields for a kind. getWifiConfiguration looks up a saved entry by
 * quoted SSID and kind. The caller then updates that entry with changePasswordAndConnect or adds a
 * new one with connectToNewNetwork, which first trims saved open networks. Both end in connect,
 * which enables the network and reconnects.
 */
package com.selretra.dangqi.wificonnecter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Connects to a scanned network: finds its saved configuration, changes its password, or saves
 * a new one, then asks the system to join it. At most numOpenNetworksKept open (password-less)
 * networks stay saved; older ones are forgotten.
 */
@SuppressWarnings("deprecation")
public class WifiUtil {

	/** Security kinds of a network, read from a scan result or a saved configuration. */
	public static class ConfigSec {
		public static final String OPEN = "Open";
		public static final String WEP = "WEP";
		public static final String PSK = "WPA-PSK";
		public static final String EAP = "WPA-EAP";

		public static String getScanResultSecurity(ScanResult scanResult) {
			String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
			// Checked in this order, so a string naming both WEP and PSK counts as WEP;
			// "[WPA2-PSK-CCMP][ESS]" gives WPA-PSK and "[ESS]" alone gives Open.
			if (cap.contains("WEP")) {
				return WEP;
			} else if (cap.contains("PSK")) {
				return PSK;
			} else if (cap.contains("EAP")) {
				return EAP;
			}
			return OPEN;
		}

		static String getWifiConfigurationSecurity(WifiConfiguration config) {
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)) {
				return PSK;
			}
			if (config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
					|| config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
				return EAP;
			}
			// With no WPA kind set, a first WEP key marks WEP; otherwise the network counts as
			// open.
			return config.wepKeys[0] != null ? WEP : OPEN;
		}

		/** Sets the key management and the password for the given security kind. */
		static void setupSecurity(WifiConfiguration config, String security, String password) {
			// Both sets are cleared first, so moving an entry to another kind leaves no earlier
			// bits behind.
			config.allowedKeyManagement.clear();
			config.allowedAuthAlgorithms.clear();
			if (WEP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
				config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
				// Hex keys of 10, 26 or 58 digits go in as raw key material; anything else is
				// quoted, which the configuration reads as an ASCII key.
				config.wepKeys[0] = isHexWepKey(password) ? password : quote(password);
				config.wepTxKeyIndex = 0;
			} else if (PSK.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
				// Same rule for WPA: a 64-digit hex string is a raw key, and any other password is
				// a quoted passphrase.
				config.preSharedKey = password.matches("[0-9A-Fa-f]{64}") ? password : quote(password);
			} else if (EAP.equals(security)) {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
				config.enterpriseConfig.setPassword(password);
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
		}

		private static boolean isHexWepKey(String key) {
			int len = key.length();
			return (len == 10 || len == 26 || len == 58) && key.matches("[0-9A-Fa-f]*");
		}
	}

	/** The saved configuration for this network and security kind, or null. */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult,
			String security) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return null;
		}
		// Saved configurations hold the SSID in quotes, so the scanned SSID is quoted before
		// comparing; SSID and kind must both match.
		String ssid = quote(scanResult.SSID);
		for (WifiConfiguration c : configs) {
			if (ssid.equals(c.SSID) && security.equals(ConfigSec.getWifiConfigurationSecurity(c))) {
				return c;
			}
		}
		return null;
	}

	/** Puts a new password into a saved configuration and joins that network. */
	public static boolean changePasswordAndConnect(Context context, WifiManager wifiManager,
			WifiConfiguration config, String newPassword, int numOpenNetworksKept) {
		// The entry keeps its current security kind; only the key changes.
		ConfigSec.setupSecurity(config, ConfigSec.getWifiConfigurationSecurity(config), newPassword);
		int networkId = wifiManager.updateNetwork(config);
		if (networkId == -1) {
			return false;
		}
		return connect(wifiManager, networkId);
	}

	/** Saves the scanned network with the password and joins it. */
	public static boolean connectToNewNetwork(Context context, WifiManager wifiManager, ScanResult scanResult,
			String password, int numOpenNetworksKept) {
		String security = ConfigSec.getScanResultSecurity(scanResult);
		if (ConfigSec.OPEN.equals(security)) {
			// Leaves one slot for the network about to be added: with numOpenNetworksKept 3 and
			// five open networks saved, keep is 2, three are forgotten, and the new one makes
			// three.
			forgetExcessOpenNetworks(wifiManager, Math.max(0, numOpenNetworksKept - 1));
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = quote(scanResult.SSID);
		// One above every saved priority, so the new network has the highest priority and is the
		// last open one to be trimmed later.
		config.priority = maxPriority(wifiManager) + 1;
		ConfigSec.setupSecurity(config, security, password == null ? "" : password);
		int networkId = wifiManager.addNetwork(config);
		if (networkId == -1) {
			return false;
		}
		wifiManager.saveConfiguration();
		return connect(wifiManager, networkId);
	}

	private static boolean connect(WifiManager wifiManager, int networkId) {
		// The true argument disables the other saved networks so the system joins this one.
		if (!wifiManager.enableNetwork(networkId, true)) {
			return false;
		}
		wifiManager.reconnect();
		return true;
	}

	/** Forgets the lowest-priority open networks until at most "keep" are saved. */
	private static void forgetExcessOpenNetworks(WifiManager wifiManager, int keep) {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs == null) {
			return;
		}
		List<WifiConfiguration> open = new ArrayList<WifiConfiguration>();
		for (WifiConfiguration c : configs) {
			if (ConfigSec.OPEN.equals(ConfigSec.getWifiConfigurationSecurity(c))) {
				open.add(c);
			}
		}
		if (open.size() <= keep) {
			return;
		}
		Collections.sort(open, new Comparator<WifiConfiguration>() {
			@Override
			public int compare(WifiConfiguration a, WifiConfiguration b) {
				return a.priority - b.priority;
			}
		});
		// Removes the first size - keep entries after the sort: with 5 open and keep 2, indexes 0
		// to 2 go.
		for (int i = 0; i < open.size() - keep; i++) {
			wifiManager.removeNetwork(open.get(i).networkId);
		}
		wifiManager.saveConfiguration();
	}

	private static int maxPriority(WifiManager wifiManager) {
		// Starts at 0, so with no saved networks a new one gets priority 1.
		int max = 0;
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration c : configs) {
				max = Math.max(max, c.priority);
			}
		}
		return max;
	}

	private static String quote(String s) {
		return "\"" + s + "\"";
	}
}
