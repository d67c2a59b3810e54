package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.activity.wode.WoDeSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

public class LoginTest extends AccountTestBase {

	/** Job: log in by hand when a screen asks for it, and come back to that screen as it was. */
	@Test
	public void logsInAndReturns() throws Exception {
		String phone = serverAccount("secret1");
		Activity me = meTab();
		click(me, "gotoSetting");
		Activity settings = next(me);
		assertTrue(settings instanceof WoDeSettingActivity);
		click(settings, "gotoSetAnquan");
		Activity login = next(settings);
		assertTrue(login instanceof LoginActivity);
		Activity back = logIn(login, phone, "secret1");
		assertTrue(back instanceof EditPasswordActivity);
		assertEquals("安全设置", title(back));
	}

	/** The phone keeps no plain password, and a login screen opened again logs in with what it keeps. */
	@Test
	public void logsInAgainWithoutAPlainPassword() throws Exception {
		String phone = "13900009901"; // a seeded user: the stand-in's restart below keeps him
		Activity me = meTab();
		click(me, "gotoLogin");
		logIn(next(me), phone, "123456");
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("YUEMAO_INFO", 0).getAll().containsValue("123456"));
		Activity again = open(LoginActivity.class, null);
		waitFor(again::isFinishing);
		// out of the server's reach the screen stays, and its filled-in login is sent again by hand
		StandInServer.stop();
		Activity offline;
		try {
			offline = open(LoginActivity.class, null);
			waitToast("网络出错啦");
		} finally {
			StandInServer.start();
		}
		typeIn(offline, R.id.logo_account, phone);
		click(offline, "logoServer");
		waitFor(offline::isFinishing);
	}

	/** Bad phone number, unknown account, wrong password. */
	@Test
	public void refusesBadLogin() throws Exception {
		String phone = serverAccount("secret1");
		Activity me = meTab();
		click(me, "gotoLogin");
		Activity login = next(me);
		typeIn(login, R.id.logo_account, "12345");
		typeIn(login, R.id.logo_psw, "secret1");
		click(login, "logoServer");
		assertEquals("请输入正确手机号", toast());
		typeIn(login, R.id.logo_account, newPhone());
		click(login, "logoServer");
		waitToast("帐号未注册");
		typeIn(login, R.id.logo_account, phone);
		typeIn(login, R.id.logo_psw, "secret2");
		click(login, "logoServer");
		waitToast("密码错误");
		assertFalse(login.isFinishing());
	}

	/** A shop page that asks for login comes back with its shop. */
	@Test
	public void returnsToShopWithItsShop() throws Exception {
		String phone = serverAccount("secret1");
		Intent i = new Intent().putExtra("shopNo", "S1001");
		Activity shop = open(MiaodianDetailActivity.class, i);
		click(shop, "gotoOrder");
		Activity back = logIn(next(shop), phone, "secret1");
		assertTrue(back instanceof MiaodianDetailActivity);
		assertEquals("S1001", back.getIntent().getStringExtra("shopNo"));
	}
}
