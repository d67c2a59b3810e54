/*
 * Shared helpers for the order and surprise tests. logIn drives the login screen a test was sent
 * to: it sends a seed user's credentials and returns whichever screen login goes back to.
 * popupWith, tap, text and row reach into popups and lists, idling the main looper after taps so
 * posted work runs before the next check. stored, post and placed read from StandInServer's store
 * or call it directly over HTTP, the way the app would. After each test, static state that
 * outlives the test's application is reset.
 */
package com.selretra.dangqi.activity.wode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.main.ShopTestBase;
import com.selretra.dangqi.paramater.user.LoginUserReq;
import com.selretra.dangqi.util.MD5;
import com.selretra.dangqi.view.window.BuyZhifuWindow;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretra.dangqi.http.HttpUtil;

import org.junit.After;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import server.StandInServer;
import server.Store;
import server.Wire;

/**
 * Helpers of the tests of orders and surprises on the shop's page and on Me: logging a seed user in
 * on the login screen a screen opens, the popup window on top, rows of lists, and what the server
 * stand-in stored. Seed users: U1001 (13900009901) and U1002 (13900009902, with seeded surprises),
 * both with the password 123456.
 */
public abstract class TableTestBase extends ShopTestBase {

	/**
	 * Phone numbers of seed users U1001 and U1002; the second is the one with seeded surprises.
	 */
	protected static final String FIRST = "13900009901";
	protected static final String SECOND = "13900009902";

	@After
	public void resetOutsideState() {
		// statics outlive one test's application
		PayTask.setTestResultStatus(null);
		// Without these resets, a purchase list or an order left by one test would be seen by the
		// next.
		BuyZhifuWindow.beforeBuyList.clear();
		WoDeDingDanActivity.orderObj = null;
	}

	/** Logs a seed user in on the login screen shown; returns the screen login goes back to. */
	protected static Activity logIn(Activity login, String phone) throws Exception {
		LoginUserReq req = new LoginUserReq();
		req.setLoginName(phone);
		// The request carries the lowercase hex MD5 of the shared seed password rather than the
		// password itself.
		req.setLoginPassword(new MD5().getMD5ofStr("123456").toLowerCase());
		((LoginActivity) login).logoServer(req);
		// The server's answer arrives asynchronously and the login screen finishes once it
		// succeeds; only then does next(login) return the screen that was started after it.
		waitFor(login::isFinishing);
		return next(login);
	}

	/** Waits until the popup on top holds the view with this id; returns the popup's content. */
	protected static View popupWith(final int id) throws Exception {
		// Popups appear after posted work runs, so this polls until the top popup holds the id,
		// not merely until some popup is shown.
		waitFor(() -> popup() != null && popup().findViewById(id) != null);
		return popup();
	}

	protected static void tap(View v, int id) {
		v.findViewById(id).performClick();
		// Idling after the click runs whatever the click posted, so the next assertion sees its
		// effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The shown row of a list that shows this text. */
	protected static View row(ListView lv, String shows) {
		// A ListView creates its child rows only when laid out; measuring it 720 px wide and at
		// most 4000 px tall makes the rows that fit become children. Rows below 4000 px are not
		// searched.
		lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
		lv.layout(0, 0, 720, 4000);
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(shows)) {
				return lv.getChildAt(i);
			}
		}
		// The failure lists every text in the list, so a wrong or missing label shows up in the
		// message.
		throw new AssertionError("no row shows " + shows + " in " + texts(lv));
	}

	/** A field of an order (or another row of a table) the server stand-in stored. */
	protected static String stored(String table, String no, String field) {
		Store store = StandInServer.store();
		synchronized (store) {
			// Matches on the "no" column and takes the first such row of the table.
			return Wire.str(store.first(table, "no", no), field);
		}
	}

	/** Calls a path of the server stand-in as the app does (a JSON body); returns its reply. */
	protected static JsonObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.BASE_URL + path).openConnection();
		// Enabling output makes HttpURLConnection send a POST; the body is the JSON in UTF-8.
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes("UTF-8"));
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes Scanner return the whole body as one token; an empty body
			// would make next() throw.
			return JsonParser.parseString(in.useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	/** An order of the first seed user at the table of 喵喵咖啡, placed as the shop's page does; its number. */
	protected static String placed(String goodsNo, int count) throws Exception {
		// Always orders as U1001 at desk 3 of shop S1001, with one goods line, and returns the
		// orderNo field of the reply.
		return Wire.str(post("/user/order/orderAdd.do", "{\"userNo\":\"U1001\",\"shopNo\":\"S1001\",\"deskNo\":\"3\","
				+ "\"goodsDTOs\":[{\"goodsNo\":\"" + goodsNo + "\",\"count\":" + count + "}]}"), "orderNo");
	}

	/** The texts of a screen. */
	protected static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}
}
