package com.selretra.dangqi.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.wode.MeTestBase;
import com.selretra.dangqi.activity.wode.WoDeSettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;

/** From the settings: feedback, clear cache, agreement, About. */
public class SettingTest extends MeTestBase {

	/** Feedback is stored by the server under the user; empty feedback is not sent. */
	@Test
	public void sendsFeedback() throws Exception {
		Activity s = fromMe(serverAccount("secret1"), "gotoSetting", WoDeSettingActivity.class);
		click(s, "gotoSetFeedback");
		final Activity fb = next(s);
		assertTrue(fb instanceof FeedBackActivity);
		// Whitespace-only text is treated as empty: a toast asks for feedback and the screen stays
		// open.
		typeIn(fb, R.id.feed_con, "  ");
		click(fb, R.id.top_right_btn);
		assertEquals("请留下宝贵意见！", toast());
		assertFalse(fb.isFinishing());

		typeIn(fb, R.id.feed_con, "希望多些咖啡店");
		click(fb, R.id.top_right_btn);
		waitFor(fb::isFinishing);
		assertEquals("谢谢您的建议", toast());
		// The server stores the feedback with mappingNo set to the sender's user number.
		JsonObject row = StandInServer.store().first("feedbacks", "content", "希望多些咖啡店");
		assertEquals(CommonActivity.util.getUserNo(), row.get("mappingNo").getAsString());
	}

	/** Clearing empties the image caches after a confirmation; agreement and About open. */
	@Test
	public void clearsCacheAndShowsAgreementAndAbout() throws Exception {
		// Feedback needs a logged-in user and the clear-cache test does not, so only this test
		// logs in.
		Activity s = fromMe(null, "gotoSetting", WoDeSettingActivity.class);
		// Puts an image in the app's memory cache and a file in ImageLoader's disc cache, so the
		// clearing can be seen in both places.
		MyApplication.getInstance().cacheImage("head", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		File disc = ImageLoader.getInstance().getDiscCache().get("http://127.0.0.1/res/img.do?no=x");
		// The cache directory may not exist yet in a fresh sandbox, so it is created before the
		// file is written.
		disc.getParentFile().mkdirs();
		Files.write(disc.toPath(), new byte[] { 1, 2, 3 });

		click(s, "gotoSetClear");
		// Cancelling the confirmation dialog must leave the cached file in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.bscd_cannel).performClick();
		assertTrue(disc.exists());
		click(s, "gotoSetClear");
		confirmSimpleDialog();
		// Runs 700 ms of main-looper time so the clearing's posted work and its toast complete
		// before the checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		assertEquals("已清除", toast());
		assertNull(MyApplication.getInstance().getImage("head"));
		assertFalse(disc.exists());

		click(s, "gotoSetProcotol");
		Activity protocol = next(s);
		assertTrue(protocol instanceof ProtocolActivity);
		// The agreement screen is told apart by its title, and About by its version text.
		assertEquals("用户协议", title(protocol));

		click(s, "gotoSetAbout");
		Activity about = next(s);
		assertTrue(about instanceof AboutActivity);
		assertTrue(texts(about.getWindow().getDecorView()).contains("版本 1.0"));
	}
}
