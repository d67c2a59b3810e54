/*
 * Shared helpers for the meeting tests: accounts are created by posting to the server's own
 * registration paths with the JDK HTTP client, and each is placed at the one shop whose Wi-Fi MAC
 * is fixed here. Screens are then opened with Intent extras built from JSON, driven by clicks that
 * idle the main looper, and checked through visible text, the latest toast, or reads of
 * StandInServer's store under its lock. Tests usually call account, then signIn, then shop or
 * answer, then waitFor a reply.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.AccountTestBase;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.MD5;

import org.junit.Before;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.security.SecureRandom;

import server.SmsGateway;
import server.StandInServer;
import server.Wire;

/**
 * Helpers of the tests of meeting people in a shop: accounts on the server stand-in at the shop's
 * Wi-Fi, signing in on the login screen, the host's extras, clicks and toasts.
 */
public abstract class MeetTestBase extends AppTestBase {

	/**
	 * Sent in every account's addShopUser call and inside SHOP, so every account made here is at
	 * the same shop.
	 */
	static final String MAC = "0c722c110001";
	static final String SHOP = "{\"no\":\"S1001\",\"name\":\"喵喵咖啡\",\"mac\":\"" + MAC + "\"}";
	/**
	 * Random phone numbers keep accounts apart when many tests share one server store.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	@Before
	public void clearPicks() {
		// statics of the app outlive one test in the same sandbox
		MyApplication.selFriendMap.clear();
		MyApplication.haoyouList.clear();
	}

	/** POSTs a JSON body to the server stand-in and returns its reply. */
	static JsonObject post(String path, String json) throws Exception {
		// Sends JSON directly with the JDK client, bypassing app state; the reply must be a JSON
		// object or parsing throws.
		HttpRequest req = HttpRequest.newBuilder(URI.create(HttpUtil.BASE_URL + path))
				.header("Content-Type", "application/json; charset=UTF-8").POST(BodyPublishers.ofString(json)).build();
		return JsonParser.parseString(HttpClient.newHttpClient().send(req, BodyHandlers.ofString()).body()).getAsJsonObject();
	}

	/**
	 * A new account ("1" man, "0" woman) registered through the server's own paths, whose phone is
	 * on the shop's Wi-Fi (as the intermediate host reports it); returns its user number.
	 */
	static String account(String nickName, String sex) throws Exception {
		// "13" plus nine zero-padded digits gives an 11-digit number, for example nextInt 42 gives
		// 13000000042.
		String phone = "13" + String.format("%09d", RANDOM.nextInt(1000000000));
		post("/api/user/sms/obtain.do", "{\"phoneNum\":\"" + phone + "\"}");
		// The code checked is the one SmsGateway recorded for this phone, so the obtain call must
		// come first.
		post("/user/checkUserIsExsit.do", "{\"account\":\"" + phone + "\",\"code\":\"" + SmsGateway.lastCode(phone) + "\"}");
		// The password is the lowercase MD5 of "pw", the same plain password signIn types on the
		// login screen.
		String no = Wire.str(post("/user/registerUser.do", "{\"account\":\"" + phone + "\",\"password\":\""
				+ new MD5().getMD5ofStr("pw").toLowerCase() + "\",\"nickName\":\"" + nickName + "\",\"sex\":\"" + sex + "\"}"),
				"no");
		// Places the user at the shop's MAC with their sex, which the shop's people list filters
		// on.
		post("/shopUser/addShopUser.do", "{\"userNo\":\"" + no + "\",\"sex\":\"" + sex + "\",\"mac\":\"" + MAC + "\"}");
		return no;
	}

	/** The user logs in on the login screen (the phone then gets the user's pushes). */
	static void signIn(String userNo) throws Exception {
		// Looks up the account (the phone) by user number; an unknown number makes row return null
		// and this throws.
		AccountTestBase.logIn(open(LoginActivity.class, null), Wire.str(row("users", "no", userNo), "account"), "pw");
	}

	/** Opens a screen the host opens, with the object extra it reads (given as JSON, as the start command does). */
	static <T extends Activity> T host(Class<T> cls, String name, Class<?> type, String json) {
		// The JSON becomes an object of the given type, passed as Serializable; a type that isn't
		// Serializable makes the cast throw.
		return open(cls, new Intent().putExtra(name, (java.io.Serializable) GsonUtil.jsonStrToBean(json, type)));
	}

	static <T extends Activity> T shop(Class<T> cls) {
		return host(cls, "shop", ShopRes.class, SHOP);
	}

	/** Opens a screen that answers message id of the inbox from that user, as the host hands it over. */
	static <T extends Activity> T answer(Class<T> cls, String name, int id, String fromUserNo) {
		// Only msgId and fromUserNo are set; the other fields of LoveMsgDTO stay at their
		// defaults.
		return host(cls, name, LoveMsgDTO.class, "{\"msgId\":" + id + ",\"fromUserNo\":\"" + fromUserNo + "\"}");
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Idling the main looper runs posted work, so toasts and started screens from the click
		// are in place on return.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the shown view with this text. */
	static void click(Activity a, String text) {
		View v = withText(a.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, v);
		// A text view often has no listener of its own; walking up to the first ancestor with one
		// clicks the row holding the text.
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent(); // the row that takes the click
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View withText(View v, String text) {
		// Hidden subtrees are skipped whole, so only shown text matches; the search is depth-first
		// and returns the first match.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps row position of a list (a pull list counts its header as row 0). */
	static void tapRow(AdapterView<?> list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// A fresh row view is built through the adapter and clicked with the adapter's own item
		// id, so position counts any header rows.
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String shown(Activity a) {
		// Joins every text of the window into one string, so checks use contains.
		return texts(a.getWindow().getDecorView()).toString();
	}

	/** The text of the last toast (BasicDialog.showToast), or null. */
	static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View v = ShadowToast.getLatestToast().getView();
		// BasicDialog toasts carry a custom view whose base_show_txt holds the text; a toast
		// without a view falls back to Robolectric's recorded text.
		return v == null ? ShadowToast.getTextOfLatestToast() : ((TextView) v.findViewById(R.id.base_show_txt)).getText().toString();
	}

	static void waitToast(final String text) throws Exception {
		// Only the latest toast is compared, polling until it equals the text.
		waitFor(() -> text.equals(toast()));
	}

	static int rows(String table, String field, String value) {
		// Reads hold the store's monitor so they do not interleave with code that synchronises on
		// the same object.
		synchronized (StandInServer.store()) {
			return StandInServer.store().all(table, field, value).size();
		}
	}

	static JsonObject row(String table, String field, String value) {
		synchronized (StandInServer.store()) {
			return StandInServer.store().first(table, field, value);
		}
	}

	static JsonObject last(String table, String field, String value) {
		synchronized (StandInServer.store()) {
			java.util.List<JsonObject> rows = StandInServer.store().all(table, field, value);
			// Returns the newest matching row; with no match, get(-1) throws.
			return rows.get(rows.size() - 1);
		}
	}
}
