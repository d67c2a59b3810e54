/*
 * Shared helpers for tests that start on the Me tab: fromMe can log in first, taps one of the Me
 * screen's handlers and checks which screen opened. text reads the shown text of a label.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.selretra.dangqi.activity.login.AccountTestBase;

/** Helpers of the Me tests: the screen a tap on the Me tab opens. */
public abstract class MeTestBase extends AccountTestBase {

	/** Starts the app (logged in as phone, password "secret1", unless phone is null), taps the Me tab's handler; returns the screen it opens. */
	public static Activity fromMe(String phone, String handler, Class<? extends Activity> screen) throws Exception {
		// A null phone skips the login, so the handler is tapped as a guest.
		if (phone != null) {
			loggedIn(phone, "secret1");
		}
		Activity me = meTab();
		click(me, handler);
		Activity next = next(me);
		assertEquals(screen, next.getClass());
		return next;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
