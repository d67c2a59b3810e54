/*
 * Helpers for tests of the older screens: users are made through the server's paths, and logInAs
 * writes what a real login leaves, the preferences and the local UserDao row, so screens open as
 * that user without going through the login screen. Store reads return deep copies taken under the
 * store's lock, so tests can keep them while the server goes on changing the store.
 */
package com.selretra.dangqi.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selretra.dangqi.activity.login.AccountTestBase;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import server.UserArea;

/** Helpers of the intermediate screens' tests: users on the server, the phone's stored login, the store's rows. */
public abstract class OldHomeTestBase extends AccountTestBase {

	/** A new user on the server (registered through its own paths), named, invited by inviterLoveNo if not null. */
	protected static JsonObject newUser(String nickName, String inviterLoveNo) throws Exception {
		// serverAccount registers a phone with the password secret1 and returns it; the user
		// number is then found by that account.
		String phone = serverAccount("secret1");
		String no = row("users", "account", phone).get("no").getAsString();
		// initUser sets the name and sex "1"; the loveNo key is sent only with an inviter, which
		// puts the new user on that inviter's helper list.
		post("/res/initUser.do", "{\"userNo\":\"" + no + "\",\"name\":\"" + nickName + "\",\"sex\":\"1\""
				+ (inviterLoveNo == null ? "" : ",\"loveNo\":\"" + inviterLoveNo + "\"") + "}");
		// The row is read again after initUser so it carries the fields that call set.
		return row("users", "no", no);
	}

	/** What a login leaves on the phone: the login state in the preferences and the user in its database. */
	protected static void logInAs(JsonObject user) {
		// The row must hold no, loveNo, nickName and sex, or getAsString throws on a missing
		// field.
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "YUEMAO_INFO");
		util.setIsLogin(true);
		util.setUserNo(user.get("no").getAsString());
		util.setLoveNo(user.get("loveNo").getAsString());
		util.setUserName(user.get("nickName").getAsString());
		util.setSex(user.get("sex").getAsString());
		User u = GsonUtil.jsonStrToBean(UserArea.userDTO(user).toString(), User.class);
		// Deleting first keeps a single local row per user number when the same user is logged in
		// twice.
		UserDao.deleteByNo(u.getNo());
		UserDao.saveUser(u);
	}

	/** A copy of the first row of a store table whose field is value, or null. */
	protected static JsonObject row(String table, String field, String value) {
		synchronized (StandInServer.store()) {
			JsonObject r = StandInServer.store().first(table, field, value);
			// A deep copy lets the test read the row outside the lock without seeing later
			// changes.
			return r == null ? null : r.deepCopy();
		}
	}

	/** Copies of the rows of a store table whose field is value. */
	protected static List<JsonObject> rows(String table, String field, String value) {
		synchronized (StandInServer.store()) {
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (JsonObject r : StandInServer.store().all(table, field, value)) {
				out.add(r.deepCopy());
			}
			return out;
		}
	}

	protected static JsonObject postJson(String path, String json) throws Exception {
		// The base post returns the body as text, parsed here into an object.
		return JsonParser.parseString(post(path, json)).getAsJsonObject();
	}

	/** The class name of the screen the activity started last (one that screen's test builds). */
	protected static String started(Activity a) {
		// Pops the next started intent, so each call reads a different start; with none started
		// this throws.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/** Taps the row of a list showing the item at that adapter position. */
	protected static void tapRow(ListView lv, int position) {
		// Passes position as the item id, unlike MeetTestBase.tapRow, which asks the adapter for
		// it.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
