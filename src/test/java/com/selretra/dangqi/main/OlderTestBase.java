package com.selretra.dangqi.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.AppTestBase;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.AccountTestBase;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.message.client.GetMsgService;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.WifiActivity;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import server.StandInServer;
import server.UserArea;
import server.Wire;

/**
 * Helpers of the older app's tests: the QQ identity of the sign-in stand-in, people on the server,
 * the phone's Wi-Fi as the device reports it, the home screen reached by signing in, the push
 * service as the system starts it, taps, typing and toasts.
 */
public abstract class OlderTestBase extends AppTestBase {

	/** The seeded shop Wi-Fi the phone is connected to in these tests (MiaoCafe of 喵喵咖啡). */
	public static final String CAFE_MAC = "0c:72:2c:11:00:01";

	private static ServiceController<GetMsgService> service;

	@Before
	public void clearOlderStatics() throws ReflectiveOperationException {
		// statics of the older screens outlive one test in the same sandbox
		MainActivity.MAC = null;
		MainActivity.STATE = 0;
		MainActivity.AddToGroupFlag = 0;
		MainActivity.allWifiUsers.clear();
		MainActivity.machingList.clear();
		MainActivity.currentSsidMap.clear();
		MainActivity.isSuccess = false;
		WifiActivity.list.clear();
		Constants.exitTime = System.currentTimeMillis();
		// as a new process has them: no ping running, and the first join after start runs at once (later ones wait 7 s)
		for (Object[] fresh : new Object[][] { { "isPing", 0 }, { "pingCount", 1 }, { "isFirstOpen", "FIRST" }, { "connectDTO", null } }) {
			Field f = MainActivity.class.getDeclaredField((String) fresh[0]);
			f.setAccessible(true);
			f.set(null, fresh[1]);
		}
		// the QQ stand-in's one identity is every older test's user: what earlier tests left queued for it is not this test's
		synchronized (StandInServer.store()) {
			StandInServer.store().table("pushQueue").removeAll(StandInServer.store().all("pushQueue", "account", qqAccount()));
		}
	}

	@After
	public void stopOlderScreens() {
		if (service != null) {
			service.destroy();
			service = null;
		}
		leave(MainActivity.instance);
		MainActivity.instance = null;
	}

	/** Taps an item of the home screen's menu "更多" and returns the screen it opens. */
	public static Activity menu(MainActivity main, int item) {
		click(main, R.id.m_more);
		popup().findViewById(item).performClick();
		return next(main);
	}

	/** The openid the QQ sign-in stand-in answers for its one test identity. */
	public static String qqAccount() {
		QQAuth auth = QQAuth.createInstance("", RuntimeEnvironment.getApplication());
		auth.login(null, "all", new IUiListener() {
			public void onComplete(Object o) {
			}

			public void onError(UiError e) {
			}

			public void onCancel() {
			}
		});
		return auth.getQQToken().getOpenId();
	}

	/** Makes an account new to the server (no profile yet). */
	public static void forget(String account) {
		synchronized (StandInServer.store()) {
			StandInServer.store().table("users").remove(UserArea.userByAccount(StandInServer.store(), account));
		}
	}

	/** A new profile on the server through its own path (/user/update.do); returns the account. */
	public static String person(String account, String nickName, int sex, int age) throws Exception {
		forget(account);
		post("/user/update.do", "{\"account\":\"" + account + "\",\"nickName\":\"" + nickName + "\",\"sex\":" + sex
				+ ",\"age\":" + age + "}");
		return account;
	}

	public static JsonObject post(String path, String json) throws Exception {
		return Wire.GSON.fromJson(AccountTestBase.post(path, json), JsonObject.class);
	}

	/** The phone sees these networks (ssid, bssid pairs), Wi-Fi on. */
	public static void scan(String... ssidBssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		List<ScanResult> results = new ArrayList<ScanResult>();
		for (int i = 0; i < ssidBssid.length; i += 2) {
			results.add(ShadowScanResult.newInstance(ssidBssid[i], ssidBssid[i + 1], "[WPA2-PSK-CCMP][ESS]", -40 - i, 2412));
		}
		shadowOf(wm).setScanResults(results);
	}

	/** The phone joins a network and reports it as the device does (NETWORK_STATE_CHANGED). */
	public static void connect(Context to, String ssid, String bssid) {
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setNetworkId(1);
		shadowOf(info).setLinkSpeed(72);
		try {
			shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
		} catch (UnknownHostException e) {
			throw new AssertionError(e);
		}
		shadowOf(wm).setConnectionInfo(info);
		NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		to.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs in with QQ as a user the server knows; returns the home screen it opens. */
	public static MainActivity signIn() throws Exception {
		final QQLoginActivity login = open(QQLoginActivity.class, null);
		click(login, R.id.login_btn);
		waitFor(login::isFinishing);
		Activity next = next(login);
		assertTrue(String.valueOf(next), next instanceof MainActivity);
		return (MainActivity) next;
	}

	/** Starts the push service the home screen asked for, as the system does. */
	public static GetMsgService startPushService(Activity from) {
		Intent asked = shadowOf(from).getNextStartedService();
		assertTrue(String.valueOf(asked), asked != null && GetMsgService.class.getName().equals(asked.getComponent().getClassName()));
		service = Robolectric.buildService(GetMsgService.class, asked).create().startCommand(0, 1);
		return service.get();
	}

	public static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the last toast (BasicDialog.showToast), or null. */
	public static String toast() {
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.base_show_txt)).getText().toString();
	}
}
