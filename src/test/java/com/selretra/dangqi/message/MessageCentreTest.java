/*
 * Builds a match, a chat line and a note for the signed-in account on the server and waits for
 * them to reach MessageService and RecentService on the phone. It then drives MessageActivity:
 * tapping each row opens its screen, and long presses delete after a confirmation. Rows are found
 * by their text, and their positions are looked up again after every change.
 */
package com.selretra.dangqi.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.chat.ChatActivity;
import com.selretra.dangqi.service.MessageService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.shop.ShopRestoreScripActivity;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.SocialTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The message centre lists the match, the chat and the note kept on the phone; each opens its screen. */
public class MessageCentreTest extends SocialTestBase {

	/**
	 * Opens the message centre from the home screen's message button and returns the activity it
	 * started.
	 */
	static MessageActivity centre(MainActivity main) {
		click(main, R.id.m_msg_btn_layout);
		return (MessageActivity) next(main);
	}

	/**
	 * Returns the position of the first child row whose texts contain the text. Only rows laid out
	 * as children are scanned; when none match it fails and shows the whole list's texts.
	 */
	static int row(ListView rows, String text) {
		for (int i = 0; i < rows.getCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(text)) {
				return i;
			}
		}
		throw new AssertionError(text + " not in " + texts(rows));
	}

	/** The other account matches me, writes “在吗” and leaves the note “一张纸条”; all reach the phone. */
	static void matchChatAndNote(final MainActivity main, final String me) throws Exception {
		// The match must exist before the two messages. The wait needs two entries in
		// MessageService and one in RecentService, so both posts have been delivered before any
		// screen is read.
		matchOnServer();
		post("/friend/sendChat.do", "{\"fromAccount\":\"" + OTHER + "\",\"toAccount\":\"" + me + "\",\"content\":\"在吗\"}");
		post("/friend/addScripReq.do", "{\"fromAccount\":\"" + OTHER + "\",\"toAccount\":\"" + me + "\",\"content\":\"一张纸条\"}");
		waitFor(() -> new MessageService(main).findAllMessage(me).size() == 2 && new RecentService(main).findAllRecent(me).size() == 1);
	}

	@Test
	public void eachKindOpensItsScreen() throws Exception {
		final MainActivity main = home();
		final String me = qqAccount();
		matchChatAndNote(main, me);
		// The red badge counts all three: the match, the chat and the note.
		assertEquals("3", text(main, R.id.m_red));

		MessageActivity centre = centre(main);
		ListView rows = (ListView) centre.findViewById(R.id.app_message_list);
		List<String> shown = texts(rows);
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("小鱼与您配对成功！", "在吗", "一张纸条")));

		// performItemClick with a null view still calls the list's item listener for that
		// position.
		rows.performItemClick(null, row(rows, "一张纸条"), 0);
		assertTrue(next(centre) instanceof ShopRestoreScripActivity);
		rows.performItemClick(null, row(rows, "在吗"), 0);
		ChatActivity chat = (ChatActivity) next(centre);
		assertTrue(texts(chat.findViewById(R.id.listview)).contains("在吗"));
		type(chat, R.id.chat_edit, "来了");
		click(chat, R.id.chat_send);
		waitFor(() -> new RecentService(main).findAllChat(me, OTHER).size() == 2);

		centre = centre(main); // my answer is the chat's newest line
		rows = (ListView) centre.findViewById(R.id.app_message_list);
		// Tapping the match row opens a popup, and its send-message button opens a chat.
		rows.performItemClick(null, row(rows, "小鱼与您配对成功！"), 0);
		popup().findViewById(R.id.send_msg).performClick();
		Activity again = next(centre);
		assertTrue(again instanceof ChatActivity);
		assertTrue(texts(rows).containsAll(Arrays.asList("来了", "一张纸条")));
		assertTrue(!texts(rows).contains("小鱼与您配对成功！")); // a match is shown once
	}

	/** A long press deletes a row after asking: a note by its id, then the chat by its partner, whose own row leaves the list. */
	@Test
	public void longPressDeletes() throws Exception {
		final MainActivity main = home();
		final String me = qqAccount();
		matchChatAndNote(main, me);
		final MessageActivity centre = centre(main);
		final ListView rows = (ListView) centre.findViewById(R.id.app_message_list);
		int note = row(rows, "一张纸条");
		// The long-press listener is called directly, with the row's view and its position passed
		// as both position and id.
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(note), note, note);
		// Nothing is deleted until the confirmation is accepted.
		confirm();
		waitFor(() -> !texts(rows).contains("一张纸条"));
		// The note is removed from MessageService, leaving only the match entry.
		assertEquals(1, new MessageService(main).findAllMessage(me).size());
		int chat = row(rows, "在吗");
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(chat), chat, chat);
		confirm();
		waitFor(() -> !texts(rows).contains("在吗"));
		// Deleting the chat leaves the match row in place and empties RecentService.
		assertTrue(texts(rows).contains("小鱼与您配对成功！"));
		assertTrue(new RecentService(main).findAllRecent(me).isEmpty());
	}
}
