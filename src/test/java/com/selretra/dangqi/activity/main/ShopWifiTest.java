/*
 * Drives the Wi-Fi shop flows end to end against the seeded server: the banner's nearby-shops
 * window, 回店, 换店, connecting from a shop's page, and retrying after a failure. Each test first
 * decides what the phone sees and is on, then lets the app ask to join and answers with
 * joinsWhenAsked. A good BSSID leads to the success toast, and STRANGER_MAC leads to the failure
 * toast. Results are checked on the screens, in MyApplication.shopIndex and in the networks saved
 * on the phone.
 */
package com.selretra.dangqi.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.selretra.dangqi.activity.login.AccountTestBase.waitToast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Shop jobs over the phone's Wi-Fi: connect from the shops tab, back to the current shop, change shop. */
public class ShopWifiTest extends ShopTestBase {

	private static PopupWindow latestPopup() {
		// Robolectric keeps only the most recent popup, so callers fetch it right after the click
		// that shows it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The banner (it shows once the list is in), then its nearby-shops window with the rows from the server. */
	private static PopupWindow nearWindow(final MiaodianTabActivity tab, String shown) throws Exception {
		// The banner's connect button only works once the banner is shown. The rows come from the
		// server afterwards, so the window's text is polled for the expected shop name.
		waitFor(() -> tab.findViewById(R.id.md_wifi_layout1).isShown());
		tab.findViewById(R.id.md_wifi_connect).performClick();
		final PopupWindow near = latestPopup();
		waitFor(() -> texts(near.getContentView()).contains(shown));
		return near;
	}

	/** The banner offers the shop whose Wi-Fi the phone sees; joining it opens the shop. */
	@Test
	public void connectFromTheBannerOpensTheShop() throws Exception {
		sees("LaojieNoodle", NOODLE_MAC);
		TabBaseActivity host = launch();
		MiaodianTabActivity tab = shops(host);
		PopupWindow near = nearWindow(tab, "老街面馆");
		tapRow(near.getContentView().findViewById(R.id.near_wifi_lv), 0);
		// Tapping a row closes the window, and the banner then shows the ssid being joined.
		assertFalse(near.isShowing());
		assertEquals("LaojieNoodle", ((TextView) tab.findViewById(R.id.md_wifi_con_txt)).getText().toString());
		joinsWhenAsked("LaojieNoodle", NOODLE_MAC);
		waitToast("连接成功");
		// The shop page opens after a delay once connected, so main-looper time is let pass before
		// next(host).
		later();
		final MiaodianDetailActivity page = (MiaodianDetailActivity) next(host);
		// 担担面 appears only once the shop's goods have loaded, so the later checks read a complete
		// page.
		waitFor(() -> texts(page.getWindow().getDecorView()).contains("担担面"));
		List<String> t = texts(page.getWindow().getDecorView());
		assertTrue(t.contains("欢迎光临老街面馆"));
		assertTrue(t.contains("换店"));
		// the phone keeps the network with the password the server knows for it
		WifiConfiguration saved = wifi().getConfiguredNetworks().get(0);
		assertEquals("\"LaojieNoodle\"", saved.SSID);
		assertEquals("\"noodle888\"", saved.preSharedKey);
	}

	/** Once on a shop's Wi-Fi, "回店" on the shops tab opens that shop again. */
	@Test
	public void backToTheCurrentShop() throws Exception {
		sees("LaojieNoodle", NOODLE_MAC, "MiaoCafe", CAFE_MAC);
		joined("LaojieNoodle", NOODLE_MAC);
		TabBaseActivity host = launch();
		MiaodianTabActivity tab = shops(host);
		// 回店 stays hidden while no shop has been opened yet, even with the phone already on the
		// noodle shop's Wi-Fi.
		assertFalse(tab.findViewById(R.id.md_hd).isShown());
		MiaodianDetailActivity page = openShop(host, "老街面馆");
		assertEquals("老街面馆", MyApplication.shopIndex.getName());
		page.finish();
		// the user comes back to the shops tab
		host.getTabWidget().getChildTabViewAt(2).performClick();
		host.getTabWidget().getChildTabViewAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(tab.findViewById(R.id.md_hd).isShown());
		tab.findViewById(R.id.md_hd).performClick();
		final MiaodianDetailActivity again = (MiaodianDetailActivity) next(host);
		assertTrue(texts(again.getWindow().getDecorView()).contains("欢迎光临老街面馆"));
	}

	/** On a shop's page, "换店" lists the other shops around; joining one turns the page to it. */
	@Test
	public void changeShopFromTheShopPage() throws Exception {
		sees("LaojieNoodle", NOODLE_MAC, "MiaoCafe", CAFE_MAC);
		joined("LaojieNoodle", NOODLE_MAC);
		// Because the phone is already on the noodle shop's network, the page offers 换店 rather
		// than 连接.
		final MiaodianDetailActivity page = openShop(launch(), "老街面馆");
		TextView hd = (TextView) page.findViewById(R.id.mdd_wifi_hd);
		assertEquals("换店", hd.getText().toString());
		hd.performClick();
		final PopupWindow change = latestPopup();
		waitFor(() -> texts(change.getContentView()).contains("喵喵咖啡"));
		// the shop's own network is not offered
		assertFalse(texts(change.getContentView()).contains("老街面馆"));
		// Row 0 is the cafe, the only other shop in range once the current shop's own network is
		// left out.
		tapRow(change.getContentView().findViewById(R.id.whd_lv), 0);
		joinsWhenAsked("MiaoCafe", CAFE_MAC);
		waitFor(() -> texts(page.getWindow().getDecorView()).contains("欢迎光临喵喵咖啡"));
		waitFor(() -> texts(page.getWindow().getDecorView()).contains("拿铁"));
		assertFalse(change.isShowing());
		assertEquals("喵喵咖啡", MyApplication.shopIndex.getName());
	}

	/** The other way: the page of a shop whose Wi-Fi is in range connects to it; a failure offers the shops around. */
	@Test
	public void connectFromTheShopPage() throws Exception {
		sees("LaojieNoodle", NOODLE_MAC);
		MiaodianDetailActivity page = openShop(launch(), "老街面馆");
		TextView hd = (TextView) page.findViewById(R.id.mdd_wifi_hd);
		assertEquals("连接", hd.getText().toString());
		hd.performClick();
		// The first attempt lands on an unknown BSSID, which fails and leaves the shops-around
		// popup showing. It is dismissed so that the second attempt's popup, if any, is not
		// confused with it.
		joinsWhenAsked("LaojieNoodle", STRANGER_MAC);
		waitToast("没连上，再试试");
		assertTrue(latestPopup().isShowing());
		latestPopup().dismiss();
		hd.performClick();
		// Each attempt is a new reconnect, so it needs its own joinsWhenAsked.
		joinsWhenAsked("LaojieNoodle", NOODLE_MAC);
		waitToast("连接成功");
		assertEquals("换店", hd.getText().toString());
		assertEquals("老街面馆", MyApplication.shopIndex.getName());
	}

	/** No known Wi-Fi around: no banner; a scan that finds none by the time the window opens lists nothing. */
	@Test
	public void noKnownWifiNearby() throws Exception {
		sees("Stranger", STRANGER_MAC);
		TabBaseActivity host = launch();
		MiaodianTabActivity tab = shops(host);
		assertFalse(tab.findViewById(R.id.md_wifi_layout1).isShown());
		// Neither banner layout shows when the scan holds no shop's network.
		assertFalse(tab.findViewById(R.id.md_wifi_layout2).isShown());
		// The second launch below starts from a new scan, showing that the banner depends on what
		// is seen at launch.
		host.finish();

		sees("LaojieNoodle", NOODLE_MAC);
		MiaodianTabActivity tab2 = shops(launch());
		nearWindow(tab2, "老街面馆").dismiss();
		// the noodle shop went out of range
		sees("Stranger", STRANGER_MAC);
		tab2.findViewById(R.id.md_wifi_connect).performClick();
		final View rows = latestPopup().getContentView().findViewById(R.id.near_wifi_lv);
		// The window is reopened after the scan changed, and its list empties because the noodle
		// shop is gone from the scan.
		waitFor(() -> ((android.widget.ListView) rows).getAdapter().getCount() == 0);
		// closing the banner hides it
		tab2.findViewById(R.id.md_wifi_close).performClick();
		later();
		assertFalse(tab2.findViewById(R.id.md_wifi_layout1).isShown());
	}

	/** A failed connection says so and keeps the tab; "重连" retries and its result comes back to the tab. */
	@Test
	public void failedConnectionThenReconnect() throws Exception {
		sees("LaojieNoodle", NOODLE_MAC);
		TabBaseActivity host = launch();
		MiaodianTabActivity tab = shops(host);
		tapRow(nearWindow(tab, "老街面馆").getContentView().findViewById(R.id.near_wifi_lv), 0);
		// the phone ends up on another access point of that name
		joinsWhenAsked("LaojieNoodle", STRANGER_MAC);
		waitToast("没连上，再试试");
		later();
		// next(host) returning null shows that no shop page was started after the failure, even
		// after the delay.
		assertNull(next(host));
		TextView again = (TextView) tab.findViewById(R.id.md_wifi_cl);
		assertTrue(again.isShown());
		assertTrue(again.isClickable());

		again.performClick();
		// While the retry is pending, a loading dialog shows and 重连 is not clickable, so a second
		// retry cannot be started on top of it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertFalse(again.isClickable());
		joinsWhenAsked("LaojieNoodle", NOODLE_MAC);
		waitToast("连接成功");
		// The success clears both: the dialog closes and 重连 can be tapped again.
		assertFalse(loading.isShowing());
		assertTrue(again.isClickable());
		later();
		assertTrue(next(host) instanceof MiaodianDetailActivity);
	}
}
