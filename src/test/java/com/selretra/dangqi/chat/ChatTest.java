/*
 * Tests one-to-one chat after a match. chatWithMatch() reaches home, makes the match on the
 * server, and waits for push "7" to store OTHER in the local FriendService. It then opens the chat
 * from the first home row through the friend detail screen. The tests type and send, then check
 * both the on-screen lines and what the server queued for OTHER as push "8".
 */
package com.selretra.dangqi.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.SocialTestBase;
import com.selretra.dangqi.wifi.XiehouFriendDetailActivity;

import org.junit.Test;

/** A chat with a match; what I send reaches her as push "8", her answer reaches my screen. */
public class ChatTest extends SocialTestBase {

	/** Matched with 小鱼: her row on the home list opens her detail, and "发消息" the chat. */
	static ChatActivity chatWithMatch() throws Exception {
		final MainActivity main = home();
		matchOnServer();
		final FriendService friends = new FriendService(main);
		// The home row exists only after push "7" has saved the friend locally, so the wait has to
		// come before the tap.
		waitFor(() -> friends.getFriend(qqAccount(), OTHER) != null); // push "7"
		ListView people = ((PullToRefreshListView) main.findViewById(R.id.m_list)).getRefreshableView();
		// The match is expected to be the only row, at position 0 of the home list.
		people.performItemClick(people.getChildAt(0), 0, 0);
		XiehouFriendDetailActivity detail = (XiehouFriendDetailActivity) next(main);
		click(detail, R.id.friend_send);
		ChatActivity chat = (ChatActivity) next(detail);
		assertEquals("小鱼", text(chat, R.id.chat_name));
		return chat;
	}

	@Test
	public void chatReachesTheOtherAndHerAnswerShows() throws Exception {
		final ChatActivity chat = chatWithMatch();
		type(chat, R.id.chat_edit, "你好");
		click(chat, R.id.chat_send);
		waitFor(() -> texts(chat.findViewById(R.id.listview)).contains("你好"));
		assertEquals("你好", pushedTo(OTHER, "8").get("content").getAsString());
		assertEquals(qqAccount(), pushedTo(OTHER, "8").get("account").getAsString());

		// OTHER answers through the server's own path, and the line has to reach my open chat
		// screen.
		post("/friend/sendChat.do", "{\"fromAccount\":\"" + OTHER + "\",\"toAccount\":\"" + qqAccount() + "\",\"content\":\"在呢\"}");
		waitFor(() -> texts(chat.findViewById(R.id.listview)).contains("在呢"));
	}

	/** Nothing goes out for an empty message; a refused line shows the resend mark, and resending it works. */
	@Test
	public void emptyAndRefusedMessages() throws Exception {
		final ChatActivity chat = chatWithMatch();
		final ListView lines = (ListView) chat.findViewById(R.id.listview);
		// Tapping send with an empty field adds no line at all.
		click(chat, R.id.chat_send);
		assertEquals(0, lines.getCount());

		// OTHER drops the friendship on the server, so my next send is refused: the line still
		// shows, but with the tv_icon resend mark, and nothing is queued for OTHER.
		post("/friend/delLoveFriend.do", "{\"account\":\"" + OTHER + "\",\"friendAccount\":\"" + qqAccount() + "\"}");
		type(chat, R.id.chat_edit, "还在吗");
		click(chat, R.id.chat_send);
		waitFor(() -> lines.getCount() == 1);
		View resend = lines.getChildAt(0).findViewById(R.id.tv_icon);
		assertEquals(View.VISIBLE, resend.getVisibility());
		assertNull(pushedTo(OTHER, "8"));

		// Matching again lets the resend go through; confirm() accepts the dialog that the tap
		// opens, and the mark then turns GONE.
		matchOnServer();
		resend.performClick();
		confirm();
		waitFor(() -> lines.getChildAt(0).findViewById(R.id.tv_icon).getVisibility() == View.GONE);
		assertEquals("还在吗", pushedTo(OTHER, "8").get("content").getAsString());
		// Exactly one stored chat row comes from me, because the refused try left none.
		assertTrue(rows("chats", "fromAccount", qqAccount()).size() == 1);
	}
}
