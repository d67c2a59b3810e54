/*
 * Shared helpers for the account tests, built on AppTestBase's open, next, waitFor and typeIn. A
 * view is clicked either by id or by the name of the android:onClick handler its layout declares,
 * found by walking the window's view tree. Every click idles the main looper, so handlers and the
 * work they post run before the next step. Users are created directly on the server with post, and
 * results are read back from the latest toast's text.
 */
package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.MeTabActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.util.MD5;
import com.selretra.dangqi.util.SharePreferenceUtil;

import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.Scanner;

import server.SmsGateway;

/** Helpers of the account tests: the Me tab, clicks on layout handlers, typing, toasts, a user on the server. */
public abstract class AccountTestBase extends AppTestBase {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A phone number no other test uses. */
	protected static String newPhone() {
		// "13" plus a random number from 0 to 999,999,999, zero-padded to nine digits, gives
		// eleven digits; 42 becomes "13000000042". Clashes between tests are unlikely but not
		// ruled out.
		return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
	}

	/** The Me tab, where a user starts every account job: the launcher, the tab host, a tap on the tab "Me". */
	protected static MeTabActivity meTab() throws Exception {
		Activity welcome = open(WelcomeActivity.class, null);
		// Idling three seconds lets the welcome screen move on to the tab host before next() reads
		// it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return meTab((TabBaseActivity) next(welcome));
	}

	/** Taps the tab "Me" of the tab host. */
	protected static MeTabActivity meTab(TabBaseActivity host) throws Exception {
		// Tab index 2 is the "Me" tab.
		host.getTabWidget().getChildTabViewAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final MeTabActivity me = (MeTabActivity) host.getLocalActivityManager().getCurrentActivity();
		// the tab shows the login button or the profile once it has read the user (a host that comes back re-reads it)
		final boolean in = new SharePreferenceUtil(me, "YUEMAO_INFO").getIsLogin();
		// The layout to wait for is chosen from the saved login flag as it is at this moment.
		waitFor(() -> me.findViewById(in ? R.id.persion_layout : R.id.login_layout).isShown());
		return me;
	}

	/** Logs in by hand on the login screen; returns the screen it opens. */
	public static Activity logIn(final Activity login, String phone, String password) throws Exception {
		typeIn(login, R.id.logo_account, phone);
		typeIn(login, R.id.logo_psw, password);
		// "logoServer" is the name of a layout onClick handler, not an id.
		click(login, "logoServer");
		waitFor(login::isFinishing);
		return next(login);
	}

	/** Logs in from the Me tab; returns the screen login opens (the tab host). */
	protected static Activity loggedIn(String phone, String password) throws Exception {
		Activity me = meTab();
		click(me, "gotoLogin");
		return logIn(next(me), phone, password);
	}

	/** Clicks the view whose layout wires the given handler (android:onClick). */
	public static void click(Activity a, String handler) {
		// The search starts at the decor view, so handler-wired views anywhere in the window are
		// found. The first match in depth-first order wins.
		View v = withHandler(a.getWindow().getDecorView(), handler);
		assertNotNull("no view wired to " + handler, v);
		v.performClick();
		// The idle runs the handler's posted work before the caller checks any result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view with this id. */
	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.base_title)).getText().toString();
	}

	/** The text of the last toast (BasicDialog.showToast), or null. */
	public static String toast() {
		// Null means no toast has been shown since Robolectric last reset its toasts.
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		// The text comes from the toast's own layout, read at base_show_txt.
		TextView t = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.base_show_txt);
		return t.getText().toString();
	}

	/** Waits until a toast with this text shows. */
	public static void waitToast(final String text) throws Exception {
		// Toasts that follow a server answer appear later, so the helper polls instead of checking
		// once.
		waitFor(() -> text.equals(toast()));
	}

	/** Creates a user on the server stand-in through its own paths (SMS code, then registration). */
	protected static String serverAccount(String password) throws Exception {
		String phone = newPhone();
		post("/api/user/sms/obtain.do", "{\"phoneNum\":\"" + phone + "\"}");
		// The password goes up as lowercase MD5 hex. The code is read for this phone after the
		// first post, so the two posts must run in this order.
		post("/user/registerUser.do", "{\"loginName\":\"" + phone + "\",\"loginPassword\":\""
				+ new MD5().getMD5ofStr(password).toLowerCase() + "\",\"code\":\"" + SmsGateway.lastCode(phone) + "\"}");
		return phone;
	}

	/**
	 * Sends JSON to BASE_URL plus the path and returns the whole response body. With the "\\A"
	 * delimiter, Scanner reads the entire stream as one token. An error status makes
	 * getInputStream throw IOException, which fails the caller.
	 */
	public static String post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(HttpUtil.BASE_URL + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		OutputStream out = c.getOutputStream();
		out.write(json.getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return body;
	}

	private static View withHandler(View v, String handler) {
		// An invisible view hides its whole subtree from the search.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		View.OnClickListener l = shadowOf(v).getOnClickListener();
		// Only listeners of the framework class that android:onClick creates are checked. Their
		// target method name sits in the private field mMethodName.
		if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener")) {
			try {
				java.lang.reflect.Field f = l.getClass().getDeclaredField("mMethodName");
				f.setAccessible(true);
				if (handler.equals(f.get(l))) {
					return v;
				}
			} catch (ReflectiveOperationException e) {
				// A reflection failure is turned into an assertion error, so the test fails
				// instead of silently finding nothing.
				throw new AssertionError(e);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View found = withHandler(g.getChildAt(i), handler);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
