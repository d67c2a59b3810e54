/*
 * Tests the old home's shop list. It waits for the server's three shops, then opens a shop page
 * with its goods and a goods detail. From the list it also opens a row's deal and the Wi-Fi
 * screen. After five seconds it checks that the invite-code popup shows the user's loveNo and
 * leads to sharing.
 */
package com.selretra.dangqi.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.MiaoDianFoodDetail1Activity;
import com.selretra.dangqi.activity.MiaodianDetailIndexActivity;
import com.selretra.dangqi.activity.OldHomeTestBase;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The old home lists the shops and leads to a shop, its deal, the Wi-Fi screen and sharing. */
public class OldHomeTest extends OldHomeTestBase {

	@Test
	public void listsShopsAndLeadsOn() throws Exception {
		JsonObject me = newUser("老家", null);
		logInAs(me);
		// The flag is stored before the home screen opens, so it is already set when the screen
		// starts.
		new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "YUEMAO_INFO").setIsOutoLove(true);
		final MiaodianTabIndexActivity home = open(MiaodianTabIndexActivity.class, null);
		final ListView lv = ((PullToRefreshListView) home.findViewById(R.id.miaodian_index)).getRefreshableView();
		// The list fills after the server answers, so the test waits for all three rows.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertTrue(texts(home.getWindow().getDecorView()).contains("喵喵咖啡"));

		// a shop row opens the shop page, which lists the shop's goods
		tapRow(lv, 0);
		final MiaodianDetailIndexActivity shop = (MiaodianDetailIndexActivity) next(home);
		final ListView goods = (ListView) shop.findViewById(R.id.mdi_goods_lv);
		// The count must match the goods rows the server holds for shop S1001.
		waitFor(() -> goods.getAdapter().getCount() == rows("goods", "shopNo", "S1001").size());
		assertEquals("喵喵咖啡", ((TextView) shop.findViewById(R.id.mdi_name)).getText().toString());
		tapRow(goods, 1);
		Activity detail = next(shop);
		assertEquals("提拉米苏", ((TextView) detail.findViewById(R.id.md_goods_d_info)).getText().toString());

		// the shop's deal on sale is ordered straight from the row
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.miaodian_good).performClick();
		Activity deal = next(home);
		assertTrue(deal instanceof MiaoDianFoodDetail1Activity);
		assertEquals("拿铁", ((TextView) deal.findViewById(R.id.md_goods_d_info)).getText().toString());

		click(home, "gotoWifiShare");
		// started() returns the class name of the last activity started. The Wi-Fi screen is only
		// checked to be started, not driven.
		assertEquals(WifiManagerActivity.class.getName(), started(home));

		// after five seconds the user's invite code shows once, and leads to sharing
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Dialog love = ShadowDialog.getLatestDialog();
		assertEquals(me.get("loveNo").getAsString(), ((TextView) love.findViewById(R.id.m_loveno)).getText().toString());
		love.findViewById(R.id.m_love_btn).performClick();
		// The popup's button starts SetShareActivity from the home screen.
		assertEquals(SetShareActivity.class.getName(), started(home));
	}
}
