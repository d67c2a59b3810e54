/*
 * Checks the old settings screen: the profile card shows the new user's name and sex, each entry
 * starts its own screen, and both clear and exit ask for confirmation, with exit also emptying the
 * stored password. A second test walks the sex choice and checks that exactly one mark shows after
 * each pick.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.EditPasswordActivity;
import com.selretra.dangqi.activity.setting.AboutActivity;
import com.selretra.dangqi.activity.setting.FeedBackActivity;
import com.selretra.dangqi.activity.setting.ProtocolActivity;
import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import com.selretra.dangqi.activity.wode.WoDeSetPersonalActivity;
import com.selretra.dangqi.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The old settings (profile card, each entry's screen, clear cache, exit) and the sex choice. */
public class OldSettingsTest extends OldHomeTestBase {

	@Test
	public void settingsOpenTheirScreensClearAndExit() throws Exception {
		JsonObject me = newUser("旧设置", null);
		logInAs(me);
		// A password is stored so the exit check below can see it emptied.
		new SharePreferenceUtil(org.robolectric.RuntimeEnvironment.getApplication(), "YUEMAO_INFO").setLoginPsw("secret1");
		Activity set = open(WoDeSetActivity.class, null);
		// newUser registers sex "1", which the card shows as 男.
		assertTrue(texts(set.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("旧设置", "男")));
		String[][] entries = { { "gotoSetPerson", WoDeSetPersonalActivity.class.getName() },
				{ "gotoSetFeedback", FeedBackActivity.class.getName() }, { "gotoSetAnquan", EditPasswordActivity.class.getName() },
				{ "gotoSetProcotol", ProtocolActivity.class.getName() }, { "gotoSetAbout", AboutActivity.class.getName() },
				{ "gotoSetXiangChe", WoDeEarningActivity.class.getName() } };
		// Each click starts its entry's screen; started pops that intent, so each pass of the loop
		// reads its own start.
		for (String[] entry : entries) {
			click(set, entry[0]);
			assertEquals(entry[1], started(set));
		}

		click(set, "gotoSetClear");
		// The toast appears only after the dialog is confirmed.
		confirm();
		assertEquals("已清除", toast());

		click(set, "gotoSetExit");
		// Cancelling the exit dialog must leave the screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.bcd_cannel).performClick();
		assertTrue(!set.isFinishing());
		click(set, "gotoSetExit");
		confirm();
		assertTrue(set.isFinishing());
		// A confirmed exit finishes the screen and empties the stored password.
		assertEquals("", new SharePreferenceUtil(set, "YUEMAO_INFO").getLoginPsw());
	}

	@Test
	public void choosesMaleFemaleOrSecret() throws Exception {
		logInAs(newUser("性别", null));
		Activity sex = open(WoDeSetPersonalSexActivity.class, null);
		int[] marks = { R.id.set_sex_nan, R.id.set_sex_nv, R.id.set_sex_bm };
		// The first choice has no handler: the user starts as sex "1", so the male mark must
		// already show.
		String[] handlers = { null, "setsexNv", "setsexBaomi" };
		for (int chosen = 0; chosen < marks.length; chosen++) {
			if (handlers[chosen] != null) {
				click(sex, handlers[chosen]);
			}
			for (int i = 0; i < marks.length; i++) {
				// Only the chosen mark is VISIBLE; the others are INVISIBLE rather than GONE.
				assertEquals(i == chosen ? View.VISIBLE : View.INVISIBLE, sex.findViewById(marks[i]).getVisibility());
			}
		}
	}
}
