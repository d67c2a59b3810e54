/*
 * Logs in and then logs out from settings. The login screen must keep the phone number but clear
 * the password, and the Me tab must offer login again.
 */
package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.selretra.dangqi.R;

import org.junit.Test;

public class LogoutTest extends AccountTestBase {

	/** Job: log out in the settings; the saved login is gone and the login screen opens. */
	@Test
	public void logsOut() throws Exception {
		String phone = serverAccount("secret1");
		loggedIn(phone, "secret1");
		Activity me = meTab();
		click(me, "gotoSetting");
		Activity settings = next(me);
		click(settings, "gotoSetExit");
		// The exit only takes effect after the confirm dialog's button is pressed.
		confirmSimpleDialog();
		Activity login = next(settings);
		assertTrue(login instanceof LoginActivity);
		assertEquals(phone, ((EditText) login.findViewById(R.id.logo_account)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.logo_psw)).getText().toString());
		// The login screen is finished, so meTab() starts fresh and the Me tab shows its login
		// button again.
		login.finish();
		Activity again = meTab();
		click(again, "gotoLogin");
		assertTrue(next(again) instanceof LoginActivity);
	}
}
