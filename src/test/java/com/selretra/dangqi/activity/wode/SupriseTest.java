/*
 * Tests the shake-for-a-surprise feature under Robolectric: each test either puts the phone on a
 * shop's Wi-Fi or logs a seed user in, then drives the popup windows with taps and one simulated
 * accelerometer event. Each test checks both what the windows show and what StandInServer's store
 * holds. Before each test an accelerometer is registered, every sound is given a fixed short
 * length, and the "shakes" table is emptied so the once-a-day rule starts fresh. Time only moves
 * while until() waits: each poll advances the main looper's clock by 100 ms, which lets posted
 * delays and sound completions fire. won() reads a prize back from the store by the random code
 * the window shows.
 */
package com.selretra.dangqi.activity.wode;

import static com.selretra.dangqi.activity.login.AccountTestBase.click;
import static com.selretra.dangqi.activity.login.AccountTestBase.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.StandInServer;
import server.Store;
import server.Wire;

/**
 * Shake for a surprise in a shop (喵喵咖啡 always gives one, 江边茶馆 never does), collect
 * and redeem it, my surprises in a shop and all of them.
 */
public class SupriseTest extends TableTestBase {

	/**
	 * MAC of the second shop's access point, handed with its SSID to sees() and joined(); the
	 * first shop's MAC, CAFE_MAC, comes from the base classes.
	 */
	private static final String TEA_MAC = "0c:72:2c:33:00:01";

	@Before
	public void phoneWithAccelerometer() {
		// Gives the phone a fixed ANDROID_ID, written before any screen opens so every request in
		// every test sees the same value.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
				"5f3a9c21d07e4b68");
		// Robolectric's SensorManager starts with no sensors; adding one lets the app register its
		// shake listener and lets shake() find it through getDefaultSensor.
		shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// the shake's sounds play for a moment, as on a device
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// a device may shake once a day in a shop; each test is a new day
		Store store = StandInServer.store();
		// Holds the store's monitor while clearing, as every other read of the store in these
		// tests does.
		synchronized (store) {
			store.table("shakes").clear();
		}
	}

	private static SensorManager sensors() {
		// Fetched afresh on each call; shadowOf on the result reaches the shadow of the same
		// system service, so sensors added in setup are seen later.
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	/** Lets time pass (delays, the sounds) until the condition holds. */
	private static void until(Callable<Boolean> condition) throws Exception {
		// Each poll first advances the main looper by 100 ms of fake time and only then checks, so
		// the condition never sees a clock that has stood still.
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.call();
		});
	}

	/** The phone is shaken, as its accelerometer reports it; returns the window the shake ends in. */
	private static View shake() throws Exception {
		// The event is sent only once the shake window is up in its waiting state, where it still
		// shows yao_shopname; sent earlier, no window would be there to show the result.
		until(() -> popup() != null && popup().findViewById(R.id.yao_shopname) != null);
		// One reading with 19 on x, 4 on y and gravity's 9.8 on z, at timestamp 1, is the whole
		// shake; no second event is sent.
		shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 19f, 4f, 9.8f }).setTimestamp(1).build());
		// The shake has ended once the popup no longer holds yao_shopname, meaning it has switched
		// to a result layout: won, lost (yao_no_close) or already shaken (yao_guo_close).
		until(() -> popup() != null && popup().findViewById(R.id.yao_shopname) == null);
		return popup();
	}

	/** On a shop's Wi-Fi, the shop's page opened from the shops tab. */
	private static MiaodianDetailActivity onWifiOf(String ssid, String mac, String shop) throws Exception {
		// The phone first sees the network and then joins it, in that order, before the app is
		// launched and the named shop is opened from the shops tab.
		sees(ssid, mac);
		joined(ssid, mac);
		return openShop(launch(), shop);
	}

	/** The prize the server stand-in stored, by the code the window shows. */
	private static String won(String randomCode, String field) {
		Store store = StandInServer.store();
		synchronized (store) {
			// Takes the first userSurprises row whose randomCode matches and returns the field as
			// a string; for a guest's prize, "userNo" gives "" until login.
			return Wire.str(store.first("userSurprises", "randomCode", randomCode), field);
		}
	}

	/** On the shop's Wi-Fi its page opens the shake; a guest's prize is kept and collected at login. */
	@Test
	public void shakeOnTheShopsWifiAndCollectAtLogin() throws Exception {
		MiaodianDetailActivity page = onWifiOf("MiaoCafe", CAFE_MAC, "喵喵咖啡");
		View win = shake();
		// As a guest, the window shows only the random code; the QR layout stays hidden until a
		// logged-in user wins, as in collectAndRedeemWithTheQrCode.
		assertTrue(win.findViewById(R.id.yao_y_random).isShown());
		assertFalse(win.findViewById(R.id.yao_y_erweima_layout).isShown());
		String code = text(win, R.id.yao_y_random);
		assertEquals(text(win, R.id.yao_y_content), won(code, "content"));
		// An empty userNo means the prize is stored without an owner while the phone is not logged
		// in.
		assertEquals("", won(code, "userNo"));

		// Collecting as a guest leads to the login screen; next(page) returns that screen and
		// logIn drives it.
		tap(win, R.id.yao_y_sc);
		logIn(next(page), FIRST);
		// The owner is filled in after login, not during the tap, so this polls until the row
		// carries U1001, the first seed user's number.
		waitFor(() -> "U1001".equals(won(code, "userNo")));
	}

	/** A lost shake, then the server's and the phone's rule of one shake a day in a shop. */
	@Test
	public void lostShakeThenShakenToday() throws Exception {
		// 江边茶馆 never gives a surprise, so the first shake is lost, and the server records that
		// this phone shook there today.
		MiaodianDetailActivity page = onWifiOf("RiverTea", TEA_MAC, "江边茶馆");
		View lost = shake();
		// yao_no_close exists only in the lost layout, so finding it shown proves which result
		// came back.
		assertTrue(lost.findViewById(R.id.yao_no_close).isShown());
		tap(lost, R.id.yao_no_close);
		// logged in, the page opens the shake again; the server knows this phone shook here today
		click(page, "gotoSuprise");
		// logIn returns the screen that login goes back to, here the same shop page, which then
		// opens the shake again.
		MiaodianDetailActivity back = (MiaodianDetailActivity) logIn(next(page), FIRST);
		// This time the window is the already-shaken layout: the shakes row written by the lost
		// shake makes the server refuse a second one.
		assertTrue(shake().findViewById(R.id.yao_guo_close).isShown());
		tap(popup(), R.id.yao_guo_close);
		// now the phone knows it too: the shop's shake button goes straight to "shaken"
		click(back, "gotoSuprise");
		// The shop's popup still labels its button "摇一摇", yet tapping it opens the shaken window
		// at once, without any sensor event.
		View shop = popupWith(R.id.ss_yao);
		assertEquals("摇一摇", text(shop, R.id.ss_yao_txt));
		tap(shop, R.id.ss_yao);
		// No shake() here: if the phone did not remember today's shake, the waiting layout would
		// appear instead and this wait would not end.
		until(() -> popup() != null && popup().findViewById(R.id.yao_guo_close) != null);
	}

	/** A logged-in winner sees the prize's QR code and redeems it at a desk. */
	@Test
	public void collectAndRedeemWithTheQrCode() throws Exception {
		logIn(open(LoginActivity.class, null), FIRST);
		onWifiOf("MiaoCafe", CAFE_MAC, "喵喵咖啡");
		View win = shake();
		String code = text(win, R.id.yao_y_random);
		// "no" is the prize row's own number; together with the random code it makes up the QR
		// payload.
		String no = won(code, "no");
		assertEquals("U1001", won(code, "userNo"));
		// The comparison is on exact text, so both the key order flag, no, randomCode and flag "1"
		// must match what the window encodes.
		assertEquals("{\"flag\":\"1\",\"no\":\"" + no + "\",\"randomCode\":\"" + code + "\"}",
				qr(win.findViewById(R.id.yao_y_erweima)));
		// Redeeming opens a popup that asks for the desk number.
		tap(win, R.id.yao_y_dh);
		View desk = popupWith(R.id.dh_desk_no);
		((EditText) desk.findViewById(R.id.dh_desk_no)).setText("5");
		tap(desk, R.id.dh_sure);
		waitToast("请求已发送，请耐心等待");
		// After the request the row's state is "1" and it holds the typed desk "5".
		assertEquals("1", won(code, "state"));
		assertEquals("5", won(code, "deskNo"));
	}

	/** My surprises at this shop (the seeded ones of the second user): code, rules, not usable yet. */
	@Test
	public void mySurprisesAtThisShop() throws Exception {
		// The second seed user owns seeded surprises; the phone is not put on any Wi-Fi in this
		// test.
		logIn(open(LoginActivity.class, null), SECOND);
		final MiaodianDetailActivity page = openShop(launch(), "喵喵咖啡");
		// Waits for the page's surprise entry to show before invoking its handler.
		waitFor(() -> page.findViewById(R.id.mdd_suprise_txt).isShown());
		click(page, "gotoSuprise");
		View shop = popupWith(R.id.ss_lv);
		ListView lv = (ListView) shop.findViewById(R.id.ss_lv);
		// One seeded surprise at this shop; since the phone is not on the shop's Wi-Fi, the shake
		// button is disabled and its label asks the user to connect.
		assertEquals(1, lv.getAdapter().getCount());
		assertFalse(shop.findViewById(R.id.ss_yao).isEnabled());
		assertEquals("到店连接wifi摇惊喜", text(shop, R.id.ss_yao_txt));
		lv.performItemClick(row(lv, "免费升级大杯"), 0, 0);
		View sao = popupWith(R.id.sdh_dh);
		// 40170003 is the seeded random code of that surprise.
		assertEquals("40170003", text(sao, R.id.sdh_random));
		tap(sao, R.id.sdh_guize);
		assertEquals("任意咖啡升级大杯", text(popupWith(R.id.guize_content), R.id.guize_content));
		click(page, "gotoSuprise");
		lv.performItemClick(row(lv, "免费升级大杯"), 0, 0);
		tap(popupWith(R.id.sdh_dh), R.id.sdh_dh);
		tap(popupWith(R.id.dh_sure), R.id.dh_sure);
		// The seeded surprise's redemption time has not come, so the server refuses it and row
		// US9003 (looked up by its "no") keeps state "0".
		waitToast("还没到兑换时间");
		assertEquals("0", stored("userSurprises", "US9003", "state"));
	}

	/** All my surprises from Me, in three tabs. */
	@Test
	public void allMySurprisesInThreeTabs() throws Exception {
		TabBaseActivity host = (TabBaseActivity) logIn(open(LoginActivity.class, null), SECOND);
		// Tab 2 is Me; idling lets its activity be created before getCurrentActivity is read.
		host.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		click(host.getLocalActivityManager().getCurrentActivity(), "gotoSuprise");
		final Activity mine = next(host);
		assertTrue(mine instanceof WoDeSupriseActivity);
		// The first tab, unused surprises, loads first and lists the usable prize; each later tab
		// is checked only after its own load shows a row.
		waitFor(() -> shown(mine).contains("免费升级大杯"));
		assertTrue(shown(mine).contains("立即"));
		click(mine, "onClickYiShiyong");
		waitFor(() -> shown(mine).contains("茶点一碟"));
		assertTrue(shown(mine).contains("江边茶馆"));
		click(mine, "onClickYiGuoqi");
		waitFor(() -> shown(mine).contains("甜点一份"));
		assertTrue(shown(mine).contains("过期"));
		click(mine, "onClickWeiShiyong");
		// getRefreshableView gives the inner ListView that holds the rows and the item click
		// handling.
		ListView usable = ((PullToRefreshListView) mine.findViewById(R.id.tab_suprise_wsy_lv)).getRefreshableView();
		usable.performItemClick(row(usable, "免费升级大杯"), 0, 0);
		assertEquals("40170003", text(popupWith(R.id.sdh_random), R.id.sdh_random));
	}

	/** The text a QR code shows (the image is the generated code itself, not a photo of it). */
	private static String qr(View image) throws Exception {
		// Only works for an ImageView whose drawable is a BitmapDrawable; any other image view
		// fails the casts.
		Bitmap bm = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		// getPixels fills ARGB ints row by row with a stride of the bitmap's width, the layout
		// RGBLuminanceSource expects.
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		// The PURE_BARCODE hint tells the reader the image holds nothing but an unrotated code, so
		// it reads the modules directly instead of searching for finder patterns.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bm.getWidth(), bm.getHeight(), px))),
				Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}
}
