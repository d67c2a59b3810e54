/*
 * Tests WifiUtil against Robolectric's WifiManager. Each test builds scan results with scanned(),
 * saves and joins them through join(), which wraps connectToNewNetwork, and reads them back with
 * getWifiConfiguration or the manager's own list. The manager comes from wifi() in ShopTestBase.
 * The sizes asserted hold only if that manager has no other network saved when the test starts.
 */
package com.selretra.dangqi.wificonnecter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.selretra.dangqi.activity.main.ShopTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

/** How a scanned network is saved and joined: by its kind of security, with the password the phone needs. */
public class WifiUtilTest extends ShopTestBase {

	/**
	 * Builds a scan result whose BSSID ends in the name's length, so "Cafe" gets 0c:72:2c:55:00:04
	 * and "OldBar" gets 0c:72:2c:55:00:06; the level of -50 dBm and the 2437 MHz frequency are the
	 * same for every result.
	 */
	private static ScanResult scanned(String ssid, String caps) {
		return ShadowScanResult.newInstance(ssid, "0c:72:2c:55:00:0" + ssid.length(), caps, -50, 2437);
	}

	/** Saves and joins a scanned network, keeping at most kept open networks. */
	private static void join(ScanResult network, String password, int kept) {
		// Asserts the result at once, so a save or connect that reports false fails the test here
		// rather than at a later lookup.
		assertTrue(WifiUtil.connectToNewNetwork(RuntimeEnvironment.getApplication(), wifi(), network, password, kept));
	}

	@Test
	public void savesEachKindOfNetworkAndChangesItsPassword() {
		WifiManager wm = wifi();
		// The capability strings decide the kind of security: "[WPA2-PSK-CCMP][ESS]" is found
		// under PSK and "[WEP][ESS]" under WEP, as the lookups below show.
		ScanResult psk = scanned("Cafe", "[WPA2-PSK-CCMP][ESS]");
		ScanResult wep = scanned("OldBar", "[WEP][ESS]");
		// The limit of 10 applies to open networks only, and neither network here is open.
		join(psk, "secret12", 10);
		join(wep, "0123456789", 10);
		WifiConfiguration saved = WifiUtil.getWifiConfiguration(wm, psk, WifiUtil.ConfigSec.PSK);
		// The passphrase is stored wrapped in double quotes, the form WifiConfiguration uses for
		// an ASCII pre-shared key.
		assertEquals("\"secret12\"", saved.preSharedKey);
		// a hexadecimal WEP key goes in as it is, any other is quoted
		assertEquals("0123456789", WifiUtil.getWifiConfiguration(wm, wep, WifiUtil.ConfigSec.WEP).wepKeys[0]);
		// a saved network is found by name and kind of security only
		assertNull(WifiUtil.getWifiConfiguration(wm, psk, WifiUtil.ConfigSec.WEP));
		// Takes the saved configuration rather than the scan result, and the new password replaces
		// the old one on that same entry, so the PSK lookup below finds it again.
		assertTrue(WifiUtil.changePasswordAndConnect(RuntimeEnvironment.getApplication(), wm, saved, "other123", 10));
		assertEquals("\"other123\"", WifiUtil.getWifiConfiguration(wm, psk, WifiUtil.ConfigSec.PSK).preSharedKey);
		// Still two entries, Cafe and OldBar: the password change added no third one.
		assertEquals(2, wm.getConfiguredNetworks().size());
	}

	@Test
	public void keepsAtMostTheGivenNumberOfOpenNetworks() {
		WifiManager wm = wifi();
		ScanResult first = scanned("Free", "[ESS]");
		// An open network takes no password, so null is passed; with a limit of 1, the next open
		// join must drop this one.
		join(first, null, 1);
		join(scanned("Guest", "[ESS]"), null, 1);
		// the older open network is forgotten, the one just joined stays
		assertNull(WifiUtil.getWifiConfiguration(wm, first, WifiUtil.ConfigSec.OPEN));
		// SSIDs are stored in double quotes, so the name comes back quoted.
		assertEquals("\"Guest\"", wm.getConfiguredNetworks().get(0).SSID);
		assertEquals(1, wm.getConfiguredNetworks().size());
	}
}
