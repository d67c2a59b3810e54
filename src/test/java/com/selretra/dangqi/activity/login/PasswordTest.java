/*
 * Tests password changes: a forgotten-password reset from the login screen and a change under
 * security settings while logged in. The shared newPassword fills the form, asking the server for
 * a real SMS code when none is given. refusesBadReset covers the server's refusals, the phone's
 * own refusals, and the rule that security settings accept only the logged-in phone.
 */
package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.TabBaseActivity;

import org.junit.Test;

import server.SmsGateway;

public class PasswordTest extends AccountTestBase {

	/** Asks for the SMS code, types the new password twice and sends it. */
	static void newPassword(final Activity edit, String phone, String code, String password, String again)
			throws Exception {
		typeIn(edit, R.id.psw_phone, phone);
		// A null code means a real code is requested and then read from SmsGateway. The toast wait
		// makes sure the server has answered before the code is read.
		if (code == null) {
			click(edit, R.id.psw_getCode);
			waitFor(() -> toast() != null);
			code = SmsGateway.lastCode(phone);
		}
		typeIn(edit, R.id.psw_yzm, code);
		typeIn(edit, R.id.psw_password, password);
		typeIn(edit, R.id.psw_config_psd, again);
		// The top-right button sends the form; the callers check its result.
		click(edit, R.id.top_right_btn);
	}

	/** Login screen from the Me tab, then its "forgot password". */
	static Activity forgotScreen() throws Exception {
		Activity me = meTab();
		click(me, "gotoLogin");
		Activity login = next(me);
		click(login, "gotoEditPassword");
		return next(login);
	}

	/** Job: reset a forgotten password; the new one logs in, the old one no more. */
	@Test
	public void resetsForgottenPassword() throws Exception {
		String phone = serverAccount("old1");
		final Activity edit = forgotScreen();
		assertEquals("忘记密码", title(edit));
		// The old password must be refused afterwards, and only the new one logs in.
		newPassword(edit, phone, null, "new1", "new1");
		waitToast("修改成功");
		assertTrue(edit.isFinishing());
		Activity login = next(edit);
		assertTrue(login instanceof LoginActivity);
		typeIn(login, R.id.logo_account, phone);
		typeIn(login, R.id.logo_psw, "old1");
		click(login, "logoServer");
		waitToast("密码错误");
		assertTrue(logIn(login, phone, "new1") instanceof TabBaseActivity);
	}

	/** Job: change the password from Me, settings, security while logged in. */
	@Test
	public void changesPasswordInSettings() throws Exception {
		String phone = serverAccount("old1");
		loggedIn(phone, "old1");
		Activity me = meTab();
		click(me, "gotoSetting");
		Activity settings = next(me);
		click(settings, "gotoSetAnquan");
		Activity edit = next(settings);
		assertEquals("安全设置", title(edit));
		newPassword(edit, phone, null, "new2", "new2");
		waitToast("修改成功");
		Activity login = next(edit);
		assertTrue(logIn(login, phone, "new2") instanceof TabBaseActivity);
	}

	/** Unknown account, wrong code, bad phone, mismatched passwords; security only for the logged-in phone. */
	@Test
	public void refusesBadReset() throws Exception {
		Activity edit = forgotScreen();
		typeIn(edit, R.id.psw_phone, newPhone());
		click(edit, R.id.psw_getCode);
		waitToast("该账户不存在");
		String phone = serverAccount("old1");
		// The code chosen is "999999", or "888888" if that was the last one sent, so it always
		// differs from the real last code.
		newPassword(edit, phone, "999999".equals(SmsGateway.lastCode(phone)) ? "888888" : "999999", "a", "a");
		waitToast("验证码错误");
		// A four-digit phone is refused on the phone, so the toast is checked at once without a
		// wait.
		newPassword(edit, "2345", "1", "a", "a");
		assertEquals("手机号格式不对", toast());
		newPassword(edit, phone, "1", "a", "b");
		// Mismatched passwords are also refused locally, and the screen stays open afterwards.
		assertEquals("密码不一致", toast());
		assertFalse(edit.isFinishing());

		loggedIn(phone, "old1");
		Activity me = meTab();
		click(me, "gotoSetting");
		Activity settings = next(me);
		click(settings, "gotoSetAnquan");
		Activity security = next(settings);
		// A different, existing account typed while logged in is refused before any code is sent.
		typeIn(security, R.id.psw_phone, serverAccount("pw"));
		click(security, R.id.psw_getCode);
		assertEquals("请输入当前登录的手机号", toast());
	}
}
