/*
 * Runs two user paths through the app's screens against the test server: posting an invitation and
 * answering one from the inbox. Each test first creates the accounts and makes them friends
 * through direct server posts. It then drives the screens with click, next and tapRow, and checks
 * both what the screens show and the rows the server stored. Pictures supplies the photo picker
 * with one picture file through a content provider registered under the media authority.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.MessageTabActivity;
import com.selretra.dangqi.activity.wode.WoDeFriendActivity;
import com.selretra.dangqi.db.FriendDao;
import com.selretra.dangqi.http.HttpUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import server.Wire;

/** Post a date invitation ("约"), answer one from the inbox. */
public class YueTest extends MeetTestBase {

	/** The phone's pictures (MediaStore): one picture file. */
	public static class Pictures extends ContentProvider {
		/**
		 * Writes an 8x8 PNG to the cache directory and returns it; each call writes the file
		 * again.
		 */
		static File picture() throws Exception {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "yue.png");
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			return f;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// addRow throws unless columns has exactly two entries, filled here with an id and the
			// file path.
			MatrixCursor c = new MatrixCursor(columns);
			try {
				c.addRow(new Object[] { 7, picture().getAbsolutePath() });
			} catch (Exception e) {
				// query cannot throw checked exceptions, so a write failure is rethrown unchecked.
				throw new IllegalStateException(e);
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** The two meet in the shop: he bidongs her and she answers (server paths), so they are friends. */
	static void friends(String he, String she) throws Exception {
		// The first post is the bidong, carrying the shop's MAC; the reply makes the two friends.
		post("/loveMsg/addLoveBiDong.do", "{\"fromUserNo\":\"" + he + "\",\"toUserNo\":\"" + she + "\",\"mac\":\"" + MAC + "\"}");
		post("/loveMsg/replyLoveBiDong.do", "{\"fromUserNo\":\"" + she + "\",\"toUserNo\":\"" + he + "\"}");
	}

	/** She posts an invitation in the shop: "I pay", a time, @him, one photo. */
	@Test
	public void postsInvitation() throws Exception {
		final String he = account("阿乐", "1");
		final String she = account("小雪", "0");
		friends(he, she);
		signIn(she);
		open(WoDeFriendActivity.class, null); // her friends list, kept on the phone
		// Waits until the friends list has stored exactly one friend for her on the phone.
		waitFor(() -> FriendDao.findAll(she).size() == 1);
		Activity shop = shop(MiaodianDetailWifiRegisterNotActivity.class);
		click(shop, "约");
		final FaChuYueActivity yue = (FaChuYueActivity) next(shop);
		// The invitation screen names the shop it was opened from.
		assertTrue(shown(yue).contains("喵喵咖啡"));
		((TextView) yue.findViewById(R.id.fcy_content)).setText("周末一起喝咖啡");

		click(yue, "更多设置");
		Activity more = next(yue);
		click(more, R.id.gc_fabu_wmd);
		click(more, R.id.more_set_time_sel);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) more.findViewById(R.id.time_sel_text)).getText().length() > 0);
		click(more, R.id.btn_gn);

		click(yue, "@好友");
		Activity at = next(yue);
		AdapterView<?> list = (AdapterView<?>) at.findViewById(R.id.haoyou_list);
		assertTrue(shown(at).contains("阿乐"));
		// Picks the row at position 1 of the friends list before confirming.
		tapRow(list, 1);
		click(at, R.id.btn_gn);

		// Registers the provider under the media authority, so the picture screen's MediaStore
		// query returns the file from picture().
		Robolectric.setupContentProvider(Pictures.class, "media");
		click(yue, "照片");
		Activity photos = next(yue);
		tapRow((AdapterView<?>) photos.findViewById(R.id.photo_gridview), 0);
		click(photos, R.id.photo_sure);
		// Hands the picker's result and intent back to the invitation screen by hand.
		shadowOf(yue).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
		yue.onResume(); // back on screen
		// One friend and one photo are counted on the screen.
		assertTrue(shown(yue), shown(yue).contains("1人") && shown(yue).contains("1张"));
		assertTrue(((TextView) yue.findViewById(R.id.fcy_more_txt)).getText().toString().startsWith("我买单  "));

		click(yue, R.id.top_right_btn);
		waitToast("发布成功");
		assertTrue(yue.isFinishing());
		// The stored invitation has cost type "1", him in friendNos, one image and a date, and its
		// message references the invitation's no with type "5".
		JsonObject love = row("loves", "userNo", she);
		assertEquals("1", Wire.str(love, "costType"));
		assertEquals(he, love.getAsJsonArray("friendNos").get(0).getAsString());
		assertEquals(1, love.getAsJsonArray("images").size());
		assertTrue(!Wire.empty(Wire.str(love, "date")));
		assertEquals("5", Wire.str(row("loveMsgs", "refNo", Wire.str(love, "no")), "msgType"));
	}

	/** He logs in, opens her invitation (a push) from his inbox, looks at its photo and the shop's people, accepts, and deletes it. */
	@Test
	public void answersInvitationFromInbox() throws Exception {
		String he = account("阿乐", "1");
		String she = account("小雪", "0");
		account("阿紫", "0"); // the newest other woman in the shop: first of its people (earlier tests add more)
		friends(he, she);
		// Posts the invitation as multipart, with the picture under the "files" part and cost type
		// "2".
		HttpUtil.post(HttpUtil.BASE_URL + "/love/addLove.do", Collections.singletonList(Pictures.picture()),
				"{\"userNo\":\"" + she + "\",\"shopNo\":\"S1001\",\"content\":\"周末一起喝咖啡\",\"costType\":\"2\",\"friendNos\":[\""
						+ he + "\"]}", "", null, "files");
		signIn(he); // her invitation and her answer to his bidong come as pushes
		final Activity inbox = open(MessageTabActivity.class, null);
		// Both pushes must reach the inbox before any row is tapped.
		waitFor(() -> shown(inbox).contains("约我") && shown(inbox).contains("回抱了我"));
		AdapterView<?> list = (AdapterView<?>) inbox.findViewById(R.id.yuexin_friends_list);
		tapRow(list, 0);
		final Activity yue = next(inbox);
		waitFor(() -> shown(yue).contains("周末一起喝咖啡"));
		assertTrue(shown(yue).contains("求请客") && shown(yue).contains("红星路三段1号") && shown(yue).contains("阿紫"));

		tapRow((AdapterView<?>) yue.findViewById(R.id.yuehaoyue_yhimags), 0);
		Activity gallery = next(yue);
		// The gallery opens on the only photo, shown as "1/1".
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.photo_gallery_index)).getText().toString());
		click(yue, R.id.yuehaoyue_maomi_cli);
		final Activity people = next(yue);
		waitFor(() -> shown(people).contains("小雪"));

		click(yue, R.id.yuehaoyou_jieshou);
		waitToast("接受成功了哦");
		assertTrue(yue.isFinishing());
		// Accepting sends her a message of type "6".
		assertEquals("6", Wire.str(last("loveMsgs", "toUserNo", she), "msgType"));
		// a swipe deletes the invitation from the phone
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete_action).performClick();
		Activity again = open(MessageTabActivity.class, null);
		String kept = shown(again);
		// A reopened inbox no longer lists the invitation, but the other message is still there.
		assertTrue(kept, !kept.contains("约我") && kept.contains("回抱了我"));
		// a closed inbox no longer listens for messages
		leave(inbox);
		leave(again);
		// After both inboxes close, nothing is registered for the "msg" broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("msg")).isEmpty());
	}
}
