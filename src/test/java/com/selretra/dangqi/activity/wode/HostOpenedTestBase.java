/*
 * Base of the tests of screens opened from the host: it shares login, shop and popup helpers and
 * installs PhoneWifi as the Wi-Fi shadow. Each test starts with no networks in range and ends by
 * clearing the app's cache of scanned networks, so one test's scans do not carry over to the next.
 * The helpers read and convert server data under the Store's lock and drive lists through their
 * adapters.
 */
package com.selretra.dangqi.activity.wode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.selretra.dangqi.PhoneWifi;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.AccountTestBase;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.util.GsonUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Config;

import server.IndexArea;
import server.StandInServer;
import server.Store;

/**
 * Helpers of the tests of the screens the host opens: the seed user logged in, a shop as the
 * server sends it, the popup window on top, a tap on a list row. The phone's Wi-Fi is PhoneWifi.
 */
@Config(shadows = PhoneWifi.class)
public abstract class HostOpenedTestBase extends AccountTestBase {

	/** The seed user U1001 (friend of U1002) and the password of both seed users. */
	protected static final String PHONE = "13900009901";
	protected static final String PASSWORD = "123456";

	@Before
	public void nothingInRange() {
		// Tests then add their own networks with PhoneWifi.inRange.
		PhoneWifi.clear();
	}

	@After
	public void forgetTheScans() {
		// the app's cache of scanned networks lives as long as the process, which tests share
		MyApplication.nearWifiMap.clear();
	}

	/** Logs the seed user in on the login screen. */
	protected static void logInSeedUser() throws Exception {
		final Activity login = open(LoginActivity.class, null);
		typeIn(login, R.id.logo_account, PHONE);
		typeIn(login, R.id.logo_psw, PASSWORD);
		click(login, "logoServer");
		// The login screen closes once the login goes through, so waiting for that marks the seed
		// user as logged in.
		waitFor(login::isFinishing);
	}

	/** The shop as the shops list of the server sends it (PageIndexShop). */
	protected static PageIndexShop indexShop(String shopNo) {
		Store store = StandInServer.store();
		synchronized (store) {
			// The shop row goes through the server's own shop serialization and then through Gson,
			// so the screen receives its fields the way the shops list sends them.
			return GsonUtil.jsonStrToBean(IndexArea.indexShop(store, store.first("shops", "shopNo", shopNo), false, 0, 0)
					.toString(), PageIndexShop.class);
		}
	}

	/** Whether the popup on top holds the view with this id. */
	protected static boolean popupHas(int id) {
		// popup() is checked for null first, since no popup may be open yet.
		return popup() != null && popup().findViewById(id) != null;
	}

	/** Taps the row of a list. */
	protected static void tapRow(ListView lv, int position) {
		// A fresh row view from the adapter is clicked, so the row does not need to be laid out;
		// idling the main looper then runs whatever the click posted.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, lv.getAdapter().getItemId(position));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
