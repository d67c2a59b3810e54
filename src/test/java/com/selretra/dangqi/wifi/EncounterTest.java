/*
 * Covers encounters between the signed-in account and OTHER through the server. A like from her
 * shows as a recommendation that matches when answered, and a like from the home list is pushed to
 * her. Either side can undo a match. Pushes to OTHER are read with pushedTo by channel: 7 on a
 * match, 9 on a one-sided like, dxf on unmatching. The local FriendService table shows whether a
 * match is held.
 */
package com.selretra.dangqi.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.chat.ChatActivity;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import server.StandInServer;
import server.UserArea;

/** Encounters; liked, liking, the match window, the matched friends and unmatching. */
public class EncounterTest extends SocialTestBase {

	/** 小鱼 likes me: a recommendation; I like her back: matched, and the match window opens the chat. */
	@Test
	public void likedThenLikingBackMatchesAndOpensTheChat() throws Exception {
		final MainActivity main = home();
		final String me = qqAccount();
		// Her like is posted to the server directly.
		post("/friend/reqLove.do", "{\"fromAccount\":\"" + OTHER + "\",\"toAccount\":\"" + me + "\"}");
		// The like arrives as the red dot m_tsred; its layout opens the gallery with the
		// recommendation mark tj visible.
		waitFor(() -> main.findViewById(R.id.m_tsred).getVisibility() == View.VISIBLE);
		click(main, R.id.m_ts_btn_layout);
		XiehouGalleryActivity gallery = (XiehouGalleryActivity) next(main);
		assertEquals("小鱼", text(gallery, R.id.gallery_name));
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.tj).getVisibility());

		// Liking back someone who liked first matches at once, so the match popup shows and she
		// gets a push on channel 7.
		click(gallery, R.id.love);
		waitFor(() -> popup() != null);
		assertTrue(texts(popup()).contains("配对成功"));
		assertEquals(me, pushedTo(OTHER, "7").get("account").getAsString());
		// The match is stored locally as a friend row before the popup's send_msg opens
		// ChatActivity with her name.
		assertNotNull(new FriendService(main).getFriend(me, OTHER));
		popup().findViewById(R.id.send_msg).performClick();
		Activity chat = next(gallery);
		assertTrue(chat instanceof ChatActivity);
		assertEquals("小鱼", text(chat, R.id.chat_name));
	}

	/** From the home list: share the person found, then like her (she is told); a like already sent only says so. */
	@Test
	public void likingSomeoneOnTheListTellsHer() throws Exception {
		final MainActivity main = home();
		final String me = qqAccount();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		synchronized (StandInServer.store()) { // she has a head image
			// Her user row gets a head image so the list row and the gallery have one to load.
			UserArea.userByAccount(StandInServer.store(), OTHER).addProperty("headImg",
					StandInServer.store().putImage(png.toByteArray(), OTHER, "0"));
		}
		// findBitmap is static, so it is reset so that only this test's image load can set it.
		XiehouGalleryActivity.findBitmap = null;
		PullToRefreshListView people = (PullToRefreshListView) main.findViewById(R.id.m_list);
		// A refresh reloads the list from the server, so row 0 carries the new head image.
		people.setRefreshing();
		final ListView list = people.getRefreshableView();
		waitFor(() -> ((Friend) list.getAdapter().getItem(0)).getHeadImg() != null);
		list.performItemClick(list.getChildAt(0), 0, 0);
		XiehouGalleryActivity gallery = (XiehouGalleryActivity) next(main);
		assertEquals("小鱼", text(gallery, R.id.gallery_name));
		waitFor(() -> XiehouGalleryActivity.findBitmap != null); // her head image
		click(gallery, R.id.share);
		Activity share = next(gallery);
		// The share screen names the shop where she was found.
		assertTrue(texts(share.getWindow().getDecorView()).contains("我在\"喵喵咖啡\"发现Ta"));

		click(gallery, R.id.love);
		// A one-sided like closes the gallery, toasts that the signal was sent and pushes on
		// channel 9.
		waitFor(gallery::isFinishing);
		assertEquals("您已发出配对的信号", toast());
		assertEquals(me, pushedTo(OTHER, "9").get("account").getAsString());

		// A second like of the same person only toasts that it was already sent and closes the
		// gallery.
		XiehouGalleryActivity again = open(XiehouGalleryActivity.class, null);
		click(again, R.id.love);
		assertEquals("您已经向他/她表明过心意了", toast());
		assertTrue(again.isFinishing());
	}

	/** The matched friends from the server; one's detail; unmatching tells her; her unmatching reaches me. */
	@Test
	public void matchedFriendsAndUnmatching() throws Exception {
		final MainActivity main = home();
		final String me = qqAccount();
		// matchOnServer creates the mutual like on the server, and the list has to be refreshed to
		// fetch it.
		matchOnServer();
		final XiehouFriendActivity friends = (XiehouFriendActivity) menu(main, R.id.w_success);
		PullToRefreshListView matches = (PullToRefreshListView) friends.findViewById(R.id.xf_list);
		matches.setRefreshing();
		waitFor(() -> texts(matches).contains("小鱼"));
		ListView list = matches.getRefreshableView();
		list.performItemClick(list.getChildAt(0), 0, 0);
		XiehouFriendDetailActivity detail = (XiehouFriendDetailActivity) next(friends);
		assertEquals("小鱼", text(detail, R.id.friend_name));
		click(detail, R.id.friend_del);
		confirm();
		waitFor(detail::isFinishing);
		// Unmatching deletes my love rows on the server, pushes dxf to her and removes the local
		// friend row.
		assertTrue(rows("loves", "fromAccount", me).isEmpty());
		assertEquals(me, pushedTo(OTHER, "dxf").get("account").getAsString());
		assertNull(new FriendService(main).getFriend(me, OTHER));

		// Matched again, the friend row comes back locally; her delLoveFriend call then removes it
		// on this phone too.
		matchOnServer(); // matched again (push "7"), then she unmatches
		final FriendService local = new FriendService(main);
		waitFor(() -> local.getFriend(me, OTHER) != null);
		post("/friend/delLoveFriend.do", "{\"account\":\"" + OTHER + "\",\"friendAccount\":\"" + me + "\"}");
		waitFor(() -> local.getFriend(me, OTHER) == null);
	}
}
