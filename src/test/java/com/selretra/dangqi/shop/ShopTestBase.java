/*
 * Base for the shop tests on top of OlderTestBase: it resets shop state before each test and wraps
 * the steps the tests repeat. The shop screens keep lists and flags in statics and the server
 * keeps shop tables, and both would carry over between tests in one sandbox, so clearShopStatics
 * runs first. The helpers drive screens by view id and post to the server the way the app does.
 */
package com.selretra.dangqi.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.InitIconTest;
import com.selretra.dangqi.main.OlderTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;

import server.ShopOwnerArea;
import server.StandInServer;

/** Helpers of the shop tests: owners on the server, the menu's shop entry, forms, photos, taps and dialogs. */
public abstract class ShopTestBase extends OlderTestBase {

	/**
	 * The six photo places of the post screen, indexed by pickPhoto's place argument 0 to 5.
	 */
	static final int[] PLACES = { R.id.sf_image1, R.id.sf_image2, R.id.sf_image3, R.id.sf_image4, R.id.sf_image5, R.id.sf_image6 };

	@Before
	public void clearShopStatics() {
		// statics of the shop screens outlive one test in the same sandbox
		ShopRegistActivity.bdingWifis.clear();
		ShopWifiActivity.dtoList.clear();
		ShopWifiActivity.isEdit = false;
		ShopSendActivity.bitMaps.clear();
		// Cleared under the store's monitor, the same lock the tests take whenever they touch the
		// store's tables.
		synchronized (StandInServer.store()) {
			StandInServer.store().table("shopUsers").clear();
			StandInServer.store().table("shopBdingWifis").clear();
			StandInServer.store().table("shopMessages").clear();
		}
	}

	/** A shop owner registered on the server by my QQ account, bound to these Wi-Fis (ssid, mac pairs), approved or waiting. */
	static void owner(String loginName, String shopName, boolean approved, String... ssidMac) throws Exception {
		// ssidMac is read in ssid, mac pairs; for two pairs i takes 0 and 2, and a comma goes only
		// before the second object.
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < ssidMac.length; i += 2) {
			list.append(i == 0 ? "" : ",").append("{\"ssid\":\"").append(ssidMac[i]).append("\",\"mac\":\"").append(ssidMac[i + 1]).append("\"}");
		}
		// Every owner gets the password pw- plus the login name, the phone 028-1234 and the same
		// remark, which other tests assert.
		post("/shop/registShopUser.do", "{\"account\":\"" + qqAccount() + "\",\"loginName\":\"" + loginName + "\",\"password\":\"pw-"
				+ loginName + "\",\"shopName\":\"" + shopName + "\",\"shopPhone\":\"028-1234\",\"remark\":\"欢迎光临\",\"shopBdingList\":[" + list + "]}");
		// Without approval the account stays waiting for review (isCheck 1).
		if (approved) {
			ShopOwnerArea.review(loginName, true);
		}
	}

	/** Logs in on the shop login screen. */
	static void login(Activity login, String loginName, String password) {
		typeIn(login, R.id.sl_loginname, loginName);
		typeIn(login, R.id.sl_password, password);
		click(login, R.id.sl_login);
	}

	/** Fills the registration form (the password twice) and sends it. */
	static void regist(Activity reg, String shopName, String loginName, String password, String phone) {
		typeIn(reg, R.id.sr_name, shopName);
		typeIn(reg, R.id.sr_loginname, loginName);
		typeIn(reg, R.id.sr_password, password);
		typeIn(reg, R.id.sr_two_password, password);
		typeIn(reg, R.id.sr_phone, phone);
		click(reg, R.id.sr_save);
	}

	/**
	 * From the shop's details, the bound Wi-Fis in edit mode: once the server's binding shows, the
	 * nearby Wi-Fi named ssid is added and the choice sent; returns the Wi-Fi screen.
	 */
	static Activity addWifi(Activity detail, final String bound, String ssid) throws Exception {
		click(detail, R.id.sd_wifi_layout);
		final Activity wifi = next(detail);
		// Waits until the binding named bound has loaded from the server before choosing.
		waitFor(() -> texts(list(wifi, R.id.swb_list)).contains(bound));
		ListView current = list(wifi, R.id.swc_list);
		// The row is found by its text among the scanned Wi-Fis; an ssid that is not listed gives
		// index -1.
		shadowOf(current).performItemClick(texts(current).indexOf(ssid));
		click(wifi, R.id.sw_ok);
		return wifi;
	}

	/** Picks a gallery picture for the post screen's photo place i (0..5). */
	static void pickPhoto(ShopSendActivity send, int place) throws Exception {
		click(send, PLACES[place]);
		popup().findViewById(R.id.local_photo).performClick();
		// The local_photo entry started a gallery pick for result; the result is fed back with a
		// gallery picture's URI, and the main looper is idled so the bitmap is handled before
		// returning.
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(InitIconTest.galleryPicture()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger's tap on a view. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at (50, 50), 50 ms apart with the same down time, make one tap rather than a
		// long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView list(Activity a, int id) {
		ListView lv = (ListView) a.findViewById(id);
		// Fails at once with an assertion when the id is not on the screen.
		assertTrue(lv != null);
		return lv;
	}
}
