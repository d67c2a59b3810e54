/*
 * Tests the first-profile screen that registration opens: the invite-code popup, an avatar from
 * the gallery or camera through the crop screen, nickname and sex. finishesRegistration then
 * checks the user stored on the server and that the saved account logs in by itself.
 * refusesIncompleteProfile checks the screen's refusals and the nickname length limit.
 * galleryPicture writes a real blue PNG into the app's files and is reused by InviteCodeTest.
 */
package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.constant.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import server.StandInServer;
import server.UserArea;

public class InitIconTest extends AccountTestBase {

	/** A picture in the gallery: a real PNG in the app's files. */
	public static Uri galleryPicture() throws Exception {
		return galleryPicture(300, 400);
	}

	/** A picture of this size. */
	public static Uri galleryPicture(int width, int height) throws Exception {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		// The fixed name pick.png means each call overwrites the previous picture.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "pick.png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return Uri.fromFile(f);
	}

	/** Job: finish registration with avatar (gallery, crop), nickname, sex and invite code; the tabs open logged in. */
	@Test
	public void finishesRegistration() throws Exception {
		String inviter = serverAccount("pw");
		// The inviter's loveNo from the server store is the code typed into the popup.
		String inviterLoveNo = UserArea.userByAccount(StandInServer.store(), inviter).get("loveNo").getAsString();
		String phone = newPhone();
		final Activity init = RegisterTest.initScreen(phone);

		// the invite code window opens with the screen
		waitFor(() -> popup() != null);
		((android.widget.EditText) popup().findViewById(R.id.love_no)).setText(inviterLoveNo);
		popup().findViewById(R.id.love_btn).performClick();

		click(init, "onClickIcon");
		popup().findViewById(R.id.local_photo).performClick();
		// No gallery runs. The started intent is captured and answered with the PNG's file URI,
		// the way a gallery would answer.
		ShadowActivity.IntentForResult pick = shadowOf(init).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		shadowOf(init).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		Activity cut = next(init);
		assertTrue(cut instanceof CutImageActivity);
		click(cut, R.id.top_right_btn);
		assertTrue(cut.isFinishing());
		// The crop screen's confirm writes temp.png into Constants.ICON_PATH.
		assertTrue(new File(Constants.ICON_PATH, "temp.png").isFile());

		typeIn(init, R.id.init_name, "小雨");
		click(init, "initSexGril");
		click(init, "initSure");
		waitFor(init::isFinishing);
		Activity welcome = next(init);
		assertTrue(welcome instanceof WelcomeActivity);
		final Activity me = meTab((TabBaseActivity) next(welcome));
		assertTrue(texts(me.getWindow().getDecorView()).contains("小雨"));

		JsonObject user = UserArea.userByAccount(StandInServer.store(), phone);
		assertEquals("小雨", user.get("nickName").getAsString());
		// After the "initSexGril" handler is clicked, the stored sex is expected to be "0".
		assertEquals("0", user.get("sex").getAsString());
		// inviterNo must equal the inviter's no, linked through the loveNo typed into the popup.
		assertEquals(UserArea.userByAccount(StandInServer.store(), inviter).get("no"), user.get("inviterNo"));
		assertTrue(user.has("headImg"));

		// the saved account logs in by itself
		Activity login = open(LoginActivity.class, null);
		// With an account already saved, the login screen finishes by itself and opens the tab
		// host.
		waitFor(login::isFinishing);
		assertTrue(next(login) instanceof TabBaseActivity);
	}

	/** No picture, no nickname, a too long nickname; the camera gives the picture too. */
	@Test
	public void refusesIncompleteProfile() throws Exception {
		Intent i = new Intent().putExtra("loginAccount", newPhone()).putExtra("password", "secret1");
		Activity init = open(InitIconActivity.class, i);
		waitFor(() -> popup() != null);
		// love_cannel closes the popup without a code, so later clicks reach the screen behind it.
		popup().findViewById(R.id.love_cannel).performClick();
		click(init, "initSure");
		// The first refusal is checked right away, with no wait, since no server call is made.
		assertEquals("请选择一张图片", toast());

		click(init, "onClickIcon");
		popup().findViewById(R.id.look_photo).performClick();
		ShadowActivity.IntentForResult shot = shadowOf(init).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		// The test acts as the camera: it copies a PNG to the EXTRA_OUTPUT path and returns
		// RESULT_OK with no data, because the screen reads the photo from that path.
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(new File(galleryPicture().getPath()).toPath(), new File(output.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(init).receiveResult(shot.intent, Activity.RESULT_OK, null);
		click(next(init), R.id.top_right_btn);
		click(init, "initSure");
		assertEquals("请输入昵称", toast());

		typeIn(init, R.id.init_name, "abcdefghijklmnopq");
		// 17 Latin letters are cut to 14, but 8 Chinese characters are cut to 7, so the field's
		// limit counts the two differently.
		assertEquals("abcdefghijklmn", ((TextView) init.findViewById(R.id.init_name)).getText().toString());
		typeIn(init, R.id.init_name, "一二三四五六七八");
		assertEquals("一二三四五六七", ((TextView) init.findViewById(R.id.init_name)).getText().toString());
	}
}
