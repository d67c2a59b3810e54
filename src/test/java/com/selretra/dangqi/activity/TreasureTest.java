/*
 * Tests the Wi-Fi features that pay coins. collectsTreasureOnce sets the Wi-Fis in range through
 * the PhoneWifi shadow, scans and collects in SaoBaoDialog, and reads the coin board through the
 * drawable resource of each digit image. The other tests set the connected Wi-Fi on the shadow
 * WifiManager to occupy it under a place name, and seed an invited helper to check the helper
 * list; each flow ends at the earnings screen or the helper's coins.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.main.MiaodianTabIndexActivity;
import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import com.selretra.dangqi.dto.BaiduAddress;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/** Collect the treasure of shared Wi-Fis, occupy a Wi-Fi under a place name, helper friends; each leads to the earnings. */
public class TreasureTest extends OldHomeTestBase {

	/**
	 * Returns the resource the digit image was made from, so a board digit can be compared with an
	 * R.drawable.mb_ resource.
	 */
	static int digit(SaoBaoDialog d, int id) {
		return shadowOf(((ImageView) d.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	@Config(shadows = PhoneWifi.class)
	public void collectsTreasureOnce() throws Exception {
		JsonObject me = newUser("寻宝", null);
		final String no = me.get("no").getAsString();
		postJson("/shop/wifiOccuppy.do", "{\"userNo\":\"" + no + "\",\"mac\":\"5c0a5b000003\"}"); // 50 coins before
		logIn(open(LoginActivity.class, null), me.get("account").getAsString(), "secret1");
		// Clearing first drops Wi-Fis left by another test before two are put in range.
		PhoneWifi.clear();
		PhoneWifi.inRange("5c:0a:5b:00:00:01", "Tea-Guest", "tea12345");
		PhoneWifi.inRange("5c:0a:5b:00:00:02", "Noodle-Free", "noodle12");
		Activity home = open(MiaodianTabIndexActivity.class, null);
		final SaoBaoDialog d = new SaoBaoDialog(home);
		d.show();
		d.findViewById(R.id.saobao_img).performClick(); // 扫宝藏
		// The count label shows only once the scan reply arrives.
		waitFor(() -> d.findViewById(R.id.saobao_num).isShown());
		assertEquals("共扫到2个宝藏", ((TextView) d.findViewById(R.id.saobao_num)).getText().toString());
		// The second Wi-Fi in range fills the second name slot.
		assertEquals("Noodle-Free", ((TextView) d.findViewById(R.id.saobao_wifi_name2)).getText().toString());
		// the board shows the coins the user has before collecting
		waitFor(() -> digit(d, R.id.saobao_mb_one) == R.drawable.mb_5);

		d.findViewById(R.id.zhanling_img).performClick();
		// Collecting writes one earnings row per Wi-Fi, two here, and the board's first digit
		// turns to 1 while the second shows 5.
		waitFor(() -> rows("wifiEarnings", "userNo", no).size() == 2 && digit(d, R.id.saobao_mb_one) == R.drawable.mb_1);
		assertEquals(R.drawable.mb_5, digit(d, R.id.saobao_mb_two));
		// Tapping the coin area opens the earnings screen.
		d.findViewById(R.id.saobao_jinbi_layout).performClick();
		assertEquals(WoDeEarningActivity.class.getName(), started(home));

		// nothing is left to collect the next time: the scan lists nothing
		final SaoBaoDialog again = new SaoBaoDialog(home);
		again.show();
		again.findViewById(R.id.saobao_img).performClick();
		// A second scan finds nothing: the scanning image shows while the coin area and count stay
		// hidden.
		waitFor(() -> again.findViewById(R.id.saobaoing_img).isShown() && !again.findViewById(R.id.saobao_jinbi_layout).isShown());
		assertTrue(!again.findViewById(R.id.saobao_num).isShown());
	}

	@Test
	public void occupiesTheConnectedWifiUnderAName() throws Exception {
		JsonObject me = newUser("占领", null);
		logInAs(me);
		// The phone is made connected to CornerBar with this BSSID through shadows of WifiInfo and
		// WifiManager.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID("5c:0a:5b:00:00:09");
		shadowOf(info).setSSID("CornerBar");
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

		shadowOf(Looper.getMainLooper()).idle(); // the phone knows where it is
		Activity shop = open(WifiShopActivity.class, new Intent().putExtra("badu", "wifi"));
		final ListView places = (ListView) shop.findViewById(R.id.s_lv); // places of the first kind near the phone
		waitFor(() -> places.getAdapter().getCount() > 0);
		// The first place is read before the tap so its name can be compared with the dialog and
		// the stored row.
		BaiduAddress place = (BaiduAddress) places.getAdapter().getItem(0);
		tapRow(places, 0);
		android.app.Dialog named = ShadowDialog.getLatestDialog();
		// The naming dialog starts filled with the place's name.
		assertEquals(place.getName(), ((TextView) named.findViewById(R.id.edit_name)).getText().toString());
		named.findViewById(R.id.save_name).performClick();
		// The occupation is stored under the BSSID with its colons removed, 5c0a5b000009.
		waitFor(() -> row("wifiOccupations", "mac", "5c0a5b000009") != null);
		JsonObject taken = row("wifiOccupations", "mac", "5c0a5b000009");
		assertEquals(me.get("no").getAsString(), taken.get("userNo").getAsString());
		assertEquals(place.getName(), taken.get("shopName").getAsString());
		assertEquals("CornerBar", taken.get("ssid").getAsString());

		click(shop, "gotoSeeHistory");
		assertEquals(WoDeEarningActivity.class.getName(), started(shop));
	}

	@Test
	public void listsHelperFriendsWithTheirCoins() throws Exception {
		JsonObject me = newUser("邀请人", null);
		// The helper is created with my loveNo as inviter, which puts it on my helper list.
		JsonObject helper = newUser("助力者", me.get("loveNo").getAsString());
		// The helper occupies a Wi-Fi so it has coins to show on its row.
		postJson("/shop/wifiOccuppy.do", "{\"userNo\":\"" + helper.get("no").getAsString() + "\",\"mac\":\"5c0a5b000011\"}");
		logInAs(me);
		Activity friends = open(WoDeZhuLiFriendActivity.class, null);
		final ListView lv = (ListView) friends.findViewById(R.id.wo_zl_lv);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("助力者", ((TextView) row.findViewById(R.id.zl_item_name)).getText().toString());
		assertEquals("6喵币", ((TextView) row.findViewById(R.id.zl_item_gold)).getText().toString());
	}
}
