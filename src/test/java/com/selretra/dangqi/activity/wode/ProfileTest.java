/*
 * Edits the user's profile, reached from the Me tab after logging in a new server account, and
 * checks each change in the server's user record. Editors are opened by handler name, filled in
 * and confirmed with the title bar's right button. Saving runs asynchronously, so tests wait for
 * the editor to finish or for the screen to show the value. The avatar path goes through the
 * gallery pick, the crop screen and the upload, and compares the saved file's bytes with what the
 * server stored.
 */
package com.selretra.dangqi.activity.wode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.login.CutImageActivity;
import com.selretra.dangqi.activity.login.InitIconTest;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.util.DateUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;
import server.UserArea;

/** The profile (birthday, nickname, signature, avatar) from the Me tab. */
public class ProfileTest extends MeTestBase {

	static Activity profile(String phone) throws Exception {
		// Logs in with the phone and lands on the profile, checking which class was opened.
		return fromMe(phone, "gotoSetPerson", WoDeSetPersonalActivity.class);
	}

	/** Opens an editor of the profile, types the new value and taps "完成"; returns the editor. */
	static Activity edit(Activity p, String handler, int field, String value) {
		// The handler opens the editor. What happens after the confirm is left to the editor,
		// which may finish or stay open depending on the input.
		click(p, handler);
		Activity editor = next(p);
		typeIn(editor, field, value);
		click(editor, R.id.top_right_btn);
		return editor;
	}

	static JsonObject serverUser(String phone) {
		// Looks the user up by account directly in the server's store, without going through the
		// app.
		return UserArea.userByAccount(StandInServer.store(), phone);
	}

	/** A birthday picked in the date dialog is stored with the age; sex and city only show. */
	@Test
	public void changesBirthday() throws Exception {
		String phone = serverAccount("secret1");
		Activity p = profile(phone);
		// The profile shows the seeded sex; tapping sex or city only produces a toast.
		assertEquals("女", text(p, R.id.set_per_sex));
		click(p, "gotoSetPersonSex");
		assertEquals("性别不可修改", toast());
		click(p, "gotoSetPersonCity");
		assertEquals("待更新版本", toast());

		click(p, "gotoSetPersonBirthDay");
		DatePicker picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
		assertEquals(8, picker.getMonth()); // no birthday yet: the dialog opens on 1985-09-01
		// DatePicker months count from zero, so month 2 is March, and the date is shown and stored
		// as 1990-03-15.
		picker.updateDate(1990, 2, 15);
		ShadowDialog.getLatestDialog().findViewById(R.id.datePicker_sure_btn).performClick();
		waitFor(() -> "1990-03-15".equals(text(p, R.id.set_per_birthday)));
		assertEquals("1990-03-15", serverUser(phone).get("birthday").getAsString());
		// The stored age is compared with the app's own calculation, so the test does not depend
		// on today's date.
		assertEquals((int) DateUtil.getUserAge("1990-03-15"), serverUser(phone).get("age").getAsInt());
	}

	/** Nickname and signature are stored on the server and show in Me. */
	@Test
	public void changesNicknameAndSignature() throws Exception {
		String phone = serverAccount("secret1");
		Activity p = profile(phone);
		Activity nc = edit(p, "gotoSetPersonName", R.id.set_nc_name, "新昵称");
		// The editor finishes only after a successful save; refusesBadEdits shows that a failed
		// save keeps it open.
		waitFor(nc::isFinishing);
		Activity remark = edit(p, "gotoSetPersonRemark", R.id.set_remark, "今天也要开心");
		waitFor(remark::isFinishing);

		assertEquals("新昵称", serverUser(phone).get("nickName").getAsString());
		assertEquals("今天也要开心", serverUser(phone).get("remark").getAsString());
		final Activity me = meTab();
		// the tab host comes back with the Me tab, which reads the user again
		waitFor(() -> texts(me.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("新昵称", "今天也要开心")));
	}

	/** A gallery picture, cropped, becomes the head image on the server, in Me and in the profile; so does a second one. */
	@Test
	public void changesAvatar() throws Exception {
		String phone = serverAccount("secret1");
		Activity p = profile(phone);
		// null before the first picture, so the first pass accepts any picture that has loaded.
		String shown = null;
		// two pictures whose shorter sides differ: so do their square crops
		for (int[] size : new int[][] { { 300, 400 }, { 200, 150 } }) {
			// Each pass changes the avatar, then reads it in Me and in a profile opened from Me.
			changeAvatar(p, phone, InitIconTest.galleryPicture(size[0], size[1]));
			Activity me = meTab();
			final View icon = me.findViewById(R.id.wo_icon);
			final String before = shown;
			// the tab re-reads the user after its resume: a picture other than the one before shows (the old one stays otherwise)
			waitFor(() -> !picture(icon).equals(before));
			String now = picture(icon);
			click(me, "gotoSetPerson");
			// The profile opened from Me replaces p, so the next pass edits from it.
			p = next(me);
			assertEquals(now, picture(p.findViewById(R.id.set_per_icon)));
			shown = now;
		}
	}

	/** Picks the picture in the avatar screen of the profile, crops it and taps "完成"; waits for the server to store it. */
	private static void changeAvatar(Activity p, String phone, Uri picture) throws Exception {
		click(p, "gotoSetPersonIcon");
		Activity tx = next(p);
		// The local-photo option asks for a gallery pick. Robolectric only records that request,
		// so the result is handed back by hand.
		click(tx, "openPhotoWindow");
		popup().findViewById(R.id.local_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(tx).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The returned data is the picture's URI, as a gallery app would answer.
		shadowOf(tx).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		Activity cut = next(tx);
		assertTrue(cut instanceof CutImageActivity);
		// Confirming the crop finishes the crop screen and returns to the avatar screen.
		click(cut, R.id.top_right_btn);
		assertTrue(cut.isFinishing());

		// The head image number before the upload. The wait below needs a different number that
		// also matches the app's record.
		final String before = CommonActivity.util.getHeadImgNo();
		click(tx, R.id.top_right_btn);
		assertTrue(tx.isFinishing());
		final String userNo = CommonActivity.util.getUserNo();
		waitFor(() -> serverUser(phone).has("headImg") && !serverUser(phone).get("headImg").getAsString().equals(before)
				&& serverUser(phone).get("headImg").getAsString().equals(CommonActivity.util.getHeadImgNo()));
		// The file written under ICON_PATH, named by the user number, must match byte for byte the
		// image the server stored under the new number.
		byte[] sent = Files.readAllBytes(new File(Constants.ICON_PATH, userNo + ".png").toPath());
		assertArrayEquals(sent, StandInServer.store().image(CommonActivity.util.getHeadImgNo()).data);
	}

	/**
	 * The picture an image view shows once loaded. Robolectric's legacy graphics draw no pixels
	 * into a rounded copy, so the picture is told by the bitmap's record of how it was drawn
	 * (decoded from which size, scaled how).
	 */
	private static String picture(View icon) throws Exception {
		// The loader clears the pending URI once it has delivered the image, so the drawable read
		// next is the loaded one.
		waitFor(() -> ImageLoader.getInstance().getLoadingUriForView((ImageView) icon) == null);
		return shadowOf(((BitmapDrawable) ((ImageView) icon).getDrawable()).getBitmap()).getDescription();
	}

	/** Refusals: empty or over-long nickname, empty or over-long signature, unchanged birthday and avatar, a failed save. */
	@Test
	public void refusesBadEdits() throws Exception {
		String phone = serverAccount("secret1");
		Activity p = profile(phone);
		Activity nc = edit(p, "gotoSetPersonName", R.id.set_nc_name, "");
		assertEquals("请输入昵称", toast());
		typeIn(nc, R.id.set_nc_name, "abcdefghijklmnopq");
		// Seventeen letters are typed and fourteen kept: the field caps the nickname at 14
		// characters.
		assertEquals("abcdefghijklmn", text(nc, R.id.set_nc_name));

		// A single space counts as an empty signature.
		Activity remark = edit(p, "gotoSetPersonRemark", R.id.set_remark, " ");
		assertEquals("请输入备注", toast());
		typeIn(remark, R.id.set_remark, "一二三四五六七八九十一二三四五六七八九十一二三");
		// Twenty-three characters are typed and twenty kept.
		assertEquals("一二三四五六七八九十一二三四五六七八九十", text(remark, R.id.set_remark));

		click(p, "gotoSetPersonBirthDay");
		picker().updateDate(1991, 0, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.datePicker_sure_btn).performClick();
		waitFor(() -> "1991-01-01".equals(text(p, R.id.set_per_birthday)));
		// Reopening the picker shows the stored date, month 0 (January), and confirming it
		// unchanged is refused.
		click(p, "gotoSetPersonBirthDay");
		assertEquals(0, picker().getMonth());
		ShadowDialog.getLatestDialog().findViewById(R.id.datePicker_sure_btn).performClick();
		assertEquals("生日未改变", toast());

		click(p, "gotoSetPersonIcon");
		Activity tx = next(p);
		// Confirming without a newly picked picture is refused, and the avatar screen stays open.
		click(tx, R.id.top_right_btn);
		assertEquals("图片没变哦", toast());
		assertFalse(tx.isFinishing());

		// the server refuses a user it does not know
		CommonActivity.util.setUserNo("U-none");
		Activity again = edit(p, "gotoSetPersonName", R.id.set_nc_name, "别名");
		waitToast("修改失败！");
		assertFalse(again.isFinishing());
	}

	private static DatePicker picker() {
		return (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker);
	}
}
