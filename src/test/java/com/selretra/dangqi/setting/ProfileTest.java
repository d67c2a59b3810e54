/*
 * Signs a seeded account in, opens PersonActivity from the home menu and edits the profile and
 * head image against StandInServer. Results are checked in the server's user record, not on the
 * phone. profile waits until the nickname is shown, so later reads see loaded data. cropNewHead
 * goes through SetImageActivity, a gallery pick and the crop screen, and returns the
 * SetImageActivity. Whether that activity finishes or stays open shows whether the upload worked.
 */
package com.selretra.dangqi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.login.InitIconTest;
import com.selretra.dangqi.main.OlderTestBase;
import com.selretra.dangqi.wifi.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.StandInServer;
import server.UserArea;

/** My profile from the home screen's menu; edit it, change the head image. */
public class ProfileTest extends OlderTestBase {

	/** The home screen's menu, then "me": my profile. */
	static Activity profile() throws Exception {
		person(qqAccount(), "阿猫", 1, 24);
		MainActivity main = signIn();
		final Activity person = menu(main, R.id.w_person);
		assertTrue(person instanceof PersonActivity);
		waitFor(() -> texts(person.getWindow().getDecorView()).contains("阿猫"));
		return person;
	}

	/** From the profile, the head-image panel, a gallery picture and the crop screen. */
	static SetImageActivity cropNewHead(Activity person) throws Exception {
		click(person, R.id.wm_edit_icon);
		SetImageActivity set = (SetImageActivity) next(person);
		click(set, R.id.local_photo);
		ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
		// The pick is answered with RESULT_OK and the gallery picture, then the looper idles so
		// the crop screen starts.
		shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(InitIconTest.galleryPicture()));
		shadowOf(Looper.getMainLooper()).idle();
		// Using the crop starts the upload, and the caller decides what to wait for.
		click(next(set), R.id.i_use);
		return set;
	}

	/**
	 * Looks my user up in the store again on every call, so each assertion reads it after the
	 * latest change.
	 */
	static JsonObject me() {
		return UserArea.userByAccount(StandInServer.store(), qqAccount());
	}

	@Test
	public void editsProfileAndHeadImage() throws Exception {
		final Activity person = profile();
		assertTrue(texts(person.getWindow().getDecorView()).contains("24"));
		click(person, R.id.wm_edit_name);
		final Activity edit = next(person);
		assertEquals("阿猫", text(edit, R.id.edit_name));
		type(edit, R.id.edit_name, "大猫");
		type(edit, R.id.edit_age, "26");
		type(edit, R.id.edit_remark, "今天喝咖啡");
		assertEquals("135", text(edit, R.id.edit_count));
		// Choosing isOne_y must leave isOne as "0" on the server.
		click(edit, R.id.isOne_y);
		click(edit, R.id.save_name);
		waitFor(edit::isFinishing);
		assertEquals("更新成功", toast());
		assertEquals("大猫", me().get("nickName").getAsString());
		assertEquals(26, me().get("age").getAsInt());
		assertEquals("今天喝咖啡", me().get("remark").getAsString());
		assertEquals("0", me().get("isOne").getAsString());
		Activity again = open(PersonActivity.class, null);
		assertTrue(texts(again.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("大猫", "26")));

		// The head image is changed from the profile screen opened first, after the edit screen
		// has finished.
		final SetImageActivity set = cropNewHead(person);
		waitFor(set::isFinishing);
		assertEquals("设置成功", toast());
		assertTrue(StandInServer.store().image(me().get("headImg").getAsString()) != null);
	}

	/** A nickname is needed, an unchanged profile is not sent, a failed upload keeps the old head image. */
	@Test
	public void profileRulesAndFailedUpload() throws Exception {
		Activity person = profile();
		click(person, R.id.wm_edit_name);
		Activity edit = next(person);
		type(edit, R.id.edit_name, "");
		click(edit, R.id.save_name);
		// An empty nickname is refused first. Putting back the unchanged name gives "没有进行修改", so
		// nothing is sent and the edit screen stays open.
		assertEquals("昵称不可为空", toast());
		type(edit, R.id.edit_name, "阿猫");
		click(edit, R.id.save_name);
		assertEquals("没有进行修改", toast());
		assertFalse(edit.isFinishing());

		// With the server stopped, the crop's upload fails and the SetImageActivity stays open;
		// finally restarts the server either way.
		StandInServer.stop();
		final SetImageActivity set;
		try {
			set = cropNewHead(person);
			waitFor(() -> "上传失败".equals(toast()));
		} finally {
			StandInServer.start();
		}
		assertFalse(set.isFinishing());
	}
}
