/*
 * Drives the sign-in screen QQLoginActivity against StandInServer and checks where each account
 * ends up. An account the server does not know is sent to InitImageActivity to build a first
 * profile. A seeded account goes straight to MainActivity with its matches and shared passwords
 * synced. A saved account is later routed through WelcomeInitActivity. Tests that stop the server
 * restart it in a finally block, so a failed wait still leaves the server running.
 */
package com.selretra.dangqi.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.InitIconTest;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.setting.InitImageActivity;
import com.selretra.dangqi.setting.SetCutImageActivity;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.WelcomeInitActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import server.StandInServer;
import server.UserArea;

/** QQ sign-in, the first profile of a new user, a known user, the saved account. */
public class QQLoginTest extends OlderTestBase {

	/** Signs in a QQ identity the server does not know: the first-profile screen opens. */
	static InitImageActivity firstProfile() throws Exception {
		// Removing the account first makes the server treat the sign-in as new, so the login
		// finishes into the first-profile screen; an existing user goes home instead, as the
		// known-user test shows.
		forget(qqAccount());
		final QQLoginActivity login = open(QQLoginActivity.class, null);
		click(login, R.id.login_btn);
		// The login answers asynchronously, and the cast below only holds once the activity has
		// finished and started its successor.
		waitFor(login::isFinishing);
		return (InitImageActivity) next(login);
	}

	/** Picks a gallery picture as head image, crops it and waits for the upload. */
	static void pickHead(Activity init) throws Exception {
		// The storage state is set before the icon click, so the picture panel sees mounted
		// storage when it opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(init, R.id.init_icon);
		popup().findViewById(R.id.local_photo).performClick();
		// The gallery pick must have been started for a result with ACTION_GET_CONTENT. The same
		// intent is then answered with RESULT_OK and the gallery picture's URI, as a system picker
		// would answer it.
		ShadowActivity.IntentForResult pick = shadowOf(init).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(init).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(InitIconTest.galleryPicture()));
		// Idling the main looper lets the result handler run and start the crop screen, which
		// next() then reads.
		shadowOf(Looper.getMainLooper()).idle();
		Activity cut = next(init);
		assertTrue(cut instanceof SetCutImageActivity);
		click(cut, R.id.i_use);
		// The toast only appears after the upload answers, so waiting on it makes sure the head
		// image is stored before the form is submitted.
		waitFor(() -> "设置成功".equals(toast()));
	}

	@Test
	public void newUserSetsUpProfileAndComesBackThroughWelcome() throws Exception {
		final InitImageActivity init = firstProfile();
		pickHead(init);
		// Women and age 25 are chosen here, so the server record below must read sex "0" and age
		// 25.
		click(init, R.id.init_women);
		type(init, R.id.init_age, "25");
		click(init, R.id.init_ok);
		waitFor(init::isFinishing);
		assertTrue(next(init) instanceof MainActivity);

		// The profile is checked in the server's store, not on the phone, so both the upload and
		// the form must have reached the server.
		JsonObject user = UserArea.userByAccount(StandInServer.store(), qqAccount());
		assertEquals("QQ测试用户", user.get("nickName").getAsString());
		assertEquals("0", user.get("sex").getAsString());
		assertEquals(25, user.get("age").getAsInt());
		assertNotNull(StandInServer.store().image(user.get("headImg").getAsString()));

		// the saved account comes back through the welcome screen (by then this home screen and its scan timer are gone)
		stopOlderScreens();
		// With an account now saved, opening the login screen again finishes it at once and hands
		// over to the welcome screen.
		Activity login = open(QQLoginActivity.class, null);
		assertTrue(login.isFinishing());
		Activity welcome = next(login);
		assertTrue(welcome instanceof WelcomeInitActivity);
		// 700 ms of main-looper time lets the welcome screen's delayed move to home fire; the
		// screen must have finished within that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertTrue(welcome.isFinishing());
		assertTrue(next(welcome) instanceof MainActivity);
	}

	@Test
	public void knownUserGoesHomeWithMatchesAndSharedWifis() throws Exception {
		// My account and its match are seeded on the server. The Wi-Fi entry is posted under my
		// account, so it counts as one of my shares.
		String me = person(qqAccount(), "阿猫", 1, 24);
		String match = person("QQ-MATCH-1", "小雨", 0, 22);
		post("/wifi/addWifi.do", "{\"account\":\"" + me + "\",\"ssid\":\"MyHome\",\"password\":\"home1234\",\"mac\":\"6a6b6c6d6e6f\"}");
		synchronized (StandInServer.store()) {
			// One row in each direction, me to the match and the match to me, is added to the
			// loves table under the store's lock.
			for (String[] love : new String[][] { { me, match }, { match, me } }) {
				JsonObject row = new JsonObject();
				row.addProperty("fromAccount", love[0]);
				row.addProperty("toAccount", love[1]);
				StandInServer.store().table("loves").add(row);
			}
		}
		signIn();
		SharePreferenceUtil util = new SharePreferenceUtil(RuntimeEnvironment.getApplication(), "DANDQI_INFO");
		assertEquals(me, util.getQQAccount());
		assertEquals("阿猫", util.getCurrentNice());
		final FriendService friends = new FriendService(RuntimeEnvironment.getApplication());
		// Friends and the share count arrive in the background after sign-in, so both are polled
		// together before the friend list and the password stored under the MAC are read.
		waitFor(() -> friends.findAllXiehouFriend(me).size() == 1 && util.getMyShareCount() == 1);
		assertEquals("小雨", friends.findAllXiehouFriend(me).get(0).getNickName());
		assertEquals("home1234", new WifiService(RuntimeEnvironment.getApplication()).findWifi("6a6b6c6d6e6f").getPassword());
	}

	/** The first profile needs a head image and a real age. */
	@Test
	public void firstProfileRules() throws Exception {
		InitImageActivity init = firstProfile();
		type(init, R.id.init_age, "25");
		click(init, R.id.init_ok);
		// Without a head image, the age is not looked at yet: the first refusal is the missing
		// head.
		assertEquals("请先上传头像", toast());
		pickHead(init);
		// Each pair is an age input and the toast it must produce: empty, 11 (below 12) and 101.
		String[][] ages = { { "", "年龄不可为空！" }, { "11", "不能小于12" }, { "101", "请填真实年龄！" } };
		for (String[] age : ages) {
			type(init, R.id.init_age, age[0]);
			click(init, R.id.init_ok);
			assertEquals(age[1], toast());
		}
		// After every refusal the screen stays open and no user exists on the server.
		assertTrue(!init.isFinishing());
		assertNull(UserArea.userByAccount(StandInServer.store(), qqAccount()));
	}

	@Test
	public void loginEndsWhenServerIsUnreachable() throws Exception {
		final QQLoginActivity login = open(QQLoginActivity.class, null);
		// The server stops after the screen opens but before the click, so only the login request
		// fails.
		StandInServer.stop();
		try {
			click(login, R.id.login_btn);
			waitFor(login::isFinishing);
		} finally {
			StandInServer.start();
		}
		assertEquals("网络出错啦", toast());
		// A failed login starts no next screen and saves no account.
		assertNull(next(login));
		assertEquals("", new SharePreferenceUtil(login, "DANDQI_INFO").getQQAccount());
	}
}
