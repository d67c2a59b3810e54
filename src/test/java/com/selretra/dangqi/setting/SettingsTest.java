/*
 * Opens SettingActivity from the home menu and checks about, the version check, the password
 * download, the two switches and exit against StandInServer. shared fills the server with one
 * other account's Wi-Fi entries, so the download count is exact. The exit path must stop
 * GetMsgService and take the account out of the café group on the server. A second test shows a
 * failed download stores nothing.
 */
package com.selretra.dangqi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.selretra.dangqi.R;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.message.client.GetMsgService;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.HomeTest;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import server.OlderArea;
import server.StandInServer;

/** Settings from the home screen's menu. */
public class SettingsTest extends OlderTestBase {

	static Activity settings(MainActivity main) throws Exception {
		Activity set = menu(main, R.id.w_set);
		assertTrue(set instanceof SettingActivity);
		return set;
	}

	/** Another account shares count Wi-Fi passwords; no other passwords are shared. */
	static void shared(int count) throws Exception {
		// Clearing the table first makes count the exact total. Each MAC ends in i as two hex
		// digits, so entry 34 ends in 22.
		synchronized (StandInServer.store()) {
			StandInServer.store().table("wifis").clear();
		}
		person("QQ-SHARER", "分享者", 0, 30);
		for (int i = 0; i < count; i++) {
			post("/wifi/addWifi.do", "{\"account\":\"QQ-SHARER\",\"ssid\":\"Net" + i + "\",\"password\":\"pw" + i
					+ "\",\"mac\":\"0a0b0c0d0e" + String.format("%02x", i) + "\"}");
		}
	}

	@Test
	public void aboutVersionPasswordsSwitchesAndExit() throws Exception {
		MainActivity main = HomeTest.homeNearCafe();
		HomeTest.joinCafe(main);
		GetMsgService push = startPushService(main);
		// With 35 entries, the first download reports 35 and stores pw0 to pw34 under their MACs.
		shared(35);
		final Activity set = settings(main);

		click(set, R.id.s_about_layout);
		assertTrue(texts(next(set).getWindow().getDecorView()).contains("版本 1.0"));

		click(set, R.id.s_check_layout);
		waitFor(() -> "已经是最新版本".equals(toast()));

		click(set, R.id.s_password_layout);
		waitFor(() -> "总共下载35个密码".equals(toast()));
		assertEquals(View.VISIBLE, set.findViewById(R.id.s_text).getVisibility());
		WifiService wifis = new WifiService(set);
		assertEquals("pw0", wifis.findWifi("0a0b0c0d0e00").getPassword());
		assertEquals("pw34", wifis.findWifi("0a0b0c0d0e22").getPassword());
		// the next download asks only for what is newer
		click(set, R.id.s_password_layout);
		waitFor(() -> "无新密码".equals(toast()));

		SharePreferenceUtil util = new SharePreferenceUtil(set, "DANDQI_INFO");
		// One click on each switch makes both preferences read false.
		click(set, R.id.s_free_wifi);
		click(set, R.id.s_password);
		assertFalse(util.getFreeWifiHint());
		assertFalse(util.getIsGetPassword());

		click(set, R.id.s_exit);
		// The exit dialog is confirmed through its positive button, then the looper idles, so both
		// screens have finished and the service stop has run.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(set.isFinishing() && main.isFinishing());
		assertEquals(GetMsgService.class.getName(), shadowOf(set).getNextStoppedService().getComponent().getClassName());
		final String me = qqAccount();
		// Leaving the group reaches the server asynchronously, so the membership is polled until
		// it is gone.
		waitFor(() -> OlderArea.member(StandInServer.store(), me, "0c722c110001") == null);
		assertTrue(push != null);
	}

	@Test
	public void passwordDownloadWithoutNetwork() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		Activity set = settings(signIn());
		// With the server stopped, the download shows the network error, keeps s_text visible and
		// stores no entry.
		StandInServer.stop();
		try {
			click(set, R.id.s_password_layout);
			waitFor(() -> "网络出错啦".equals(toast()));
		} finally {
			StandInServer.start();
		}
		assertEquals(View.VISIBLE, set.findViewById(R.id.s_text).getVisibility());
		assertNull(new WifiService(set).findWifi("0a0b0c0d0e00"));
	}
}
