/*
 * Tests registration: requesting an SMS code, the 60-second countdown on the code button, and
 * finishing into the first-profile screen. refusesBadInput covers format, duplicate-phone,
 * wrong-code and password-mismatch refusals, plus the agreement screen. initScreen is reused by
 * InitIconTest and InviteCodeTest to get a freshly registered profile screen.
 */
package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.ProtocolActivity;

import org.junit.Test;

import java.time.Duration;

import server.SmsGateway;

public class RegisterTest extends AccountTestBase {

	/** Opens the register screen from the Me tab's login. */
	static Activity registerScreen() throws Exception {
		Activity me = meTab();
		click(me, "gotoLogin");
		Activity login = next(me);
		click(login, "gotoRegister");
		return next(login);
	}

	/** Asks for the SMS code of the phone and waits until the countdown runs. */
	static void getCode(final Activity reg, String phone) throws Exception {
		typeIn(reg, R.id.reg_phone, phone);
		click(reg, R.id.reg_get_code);
		// The button turns disabled when the countdown starts, which happens once the code request
		// has been answered.
		waitFor(() -> !reg.findViewById(R.id.reg_get_code).isEnabled());
	}

	static void fill(Activity reg, String code, String password, String again) {
		// All three fields are overwritten and the box is ticked on every call, so repeated calls
		// replace earlier input.
		typeIn(reg, R.id.reg_yzm, code);
		typeIn(reg, R.id.reg_password, password);
		typeIn(reg, R.id.reg_config_psd, again);
		((CheckBox) reg.findViewById(R.id.reg_check)).setChecked(true);
	}

	/** Registers the phone (password "secret1"); returns the first profile screen it opens. */
	static Activity initScreen(String phone) throws Exception {
		Activity reg = registerScreen();
		getCode(reg, phone);
		fill(reg, SmsGateway.lastCode(phone), "secret1", "secret1");
		click(reg, "regFinish");
		waitFor(reg::isFinishing);
		// The register screen finishes and opens the profile screen, carrying the phone as
		// "loginAccount".
		return next(reg);
	}

	/** Job: register with phone and SMS code, then go on to the first profile. */
	@Test
	public void registersWithSmsCode() throws Exception {
		final Activity reg = registerScreen();
		String phone = newPhone();
		getCode(reg, phone);
		assertEquals("注册码发送成功", toast());
		TextView button = (TextView) reg.findViewById(R.id.reg_get_code);
		// the first tick of the 60 s countdown (a frame drawn before it may take its first 15 ms)
		assertTrue(button.getText().toString(), button.getText().toString().matches("(60|59)秒后重新获取"));
		// After 61 seconds the countdown has run out, and the button is reset and enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());
		fill(reg, SmsGateway.lastCode(phone), "secret1", "secret1");
		click(reg, "regFinish");
		waitFor(reg::isFinishing);
		Activity init = next(reg);
		assertTrue(init instanceof InitIconActivity);
		assertEquals(phone, init.getIntent().getStringExtra("loginAccount"));
	}

	/** Bad phone number, phone already registered, wrong code, mismatched passwords; the agreement link. */
	@Test
	public void refusesBadInput() throws Exception {
		Activity reg = registerScreen();
		typeIn(reg, R.id.reg_phone, "1234");
		click(reg, R.id.reg_get_code);
		assertEquals("请输入正确手机号", toast());

		String taken = serverAccount("pw");
		typeIn(reg, R.id.reg_phone, taken);
		click(reg, R.id.reg_get_code);
		waitToast("该手机号已存在");
		// With a phone that is already taken, even a made-up code gets the "already registered"
		// refusal from the server.
		fill(reg, "123456", "secret1", "secret1");
		click(reg, "regFinish");
		waitToast("该帐号已被注册");

		String phone = newPhone();
		getCode(reg, phone);
		// The code chosen is "000000", or "111111" if that happens to be the real one, so it is
		// always wrong.
		fill(reg, "000000".equals(SmsGateway.lastCode(phone)) ? "111111" : "000000", "secret1", "secret1");
		click(reg, "regFinish");
		waitToast("验证码错误");
		fill(reg, SmsGateway.lastCode(phone), "secret1", "secret2");
		click(reg, "regFinish");
		// A password mismatch is caught on the phone, so the toast is checked without a wait.
		assertEquals("输入密码不一致", toast());
		assertFalse(reg.isFinishing());

		// "reg_protocol" is a handler name; the agreement screen loads its page into a WebView.
		click(reg, "reg_protocol");
		Activity protocol = next(reg);
		assertTrue(protocol instanceof ProtocolActivity);
		assertEquals("用户协议", title(protocol));
		assertEquals("http://www.app-site.example/userProtocol.html",
				shadowOf((android.webkit.WebView) protocol.findViewById(R.id.web)).getLastLoadedUrl());
	}
}
