/*
 * Registers a new account through the screens, giving it an avatar and nickname but no invite
 * code. Then, on the tab host, it puts an avatar file on the phone and sets the pending-upload
 * flag. After five seconds it checks that the invite-code popup shows the user's loveNo and that
 * the upload replaced headImg on the server and cleared the flag. The popup's button leads the
 * shops tab to SetShareActivity.
 */
package com.selretra.dangqi.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.constant.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;
import server.UserArea;

/** After registering, the shops tab shows my invite code and uploads a pending avatar. */
public class InviteCodeTest extends AccountTestBase {

	@Test
	public void showsMyInviteCodeAfterTheFirstLogin() throws Exception {
		String phone = newPhone();
		final Activity init = RegisterTest.initScreen(phone);
		waitFor(() -> popup() != null);
		// The invite code is skipped here, since only this user's own code matters.
		popup().findViewById(R.id.love_cannel).performClick();
		click(init, "onClickIcon");
		popup().findViewById(R.id.local_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(init).getNextStartedActivityForResult();
		shadowOf(init).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(InitIconTest.galleryPicture()));
		click(next(init), R.id.top_right_btn);
		typeIn(init, R.id.init_name, "小雨");
		click(init, "initSure");
		waitFor(init::isFinishing);
		// The profile screen opens the welcome screen, which opens the tab host, hence the two
		// next calls.
		TabBaseActivity host = (TabBaseActivity) next(next(init));
		final JsonObject me = UserArea.userByAccount(StandInServer.store(), phone);
		// The headImg stored at registration is kept, so a later change proves a second upload
		// happened.
		final String registered = me.get("headImg").getAsString();

		// an avatar kept on the phone whose upload is pending goes up with the popup
		Files.copy(new File(InitIconTest.galleryPicture().getPath()).toPath(),
				new File(Constants.ICON_PATH, me.get("no").getAsString() + ".png").toPath());
		// The file is named after the user's no in ICON_PATH, and setting the flag marks it as
		// waiting to be uploaded.
		CommonActivity.util.setHeadImgIsUpload(true);
		// The popup appears only after five seconds of main-looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Dialog love = ShadowDialog.getLatestDialog();
		assertEquals(me.get("loveNo").getAsString(), ((TextView) love.findViewById(R.id.m_loveno)).getText().toString());
		// the flag is cleared once the app has the server's answer, after the server stored the image
		waitFor(() -> !registered.equals(me.get("headImg").getAsString()) && !CommonActivity.util.getHeadImgIsUpload());

		love.findViewById(R.id.m_love_btn).performClick();
		Activity shops = host.getLocalActivityManager().getCurrentActivity();
		assertEquals(SetShareActivity.class, next(shops).getClass());
	}
}
