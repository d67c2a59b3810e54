/*
 * Drives the note (scrip) flow between the signed-in account and OTHER. The first note goes out
 * from OTHER's card, her answer is injected by posting to the server as if she sent it, and the
 * reply goes out from the thread opened in the message centre; a second test covers an empty note
 * and blocking. Arrival is asynchronous, so the tests wait on the local ScripService table before
 * they touch the screens.
 */
package com.selretra.dangqi.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.message.MessageActivity;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.SocialTestBase;
import com.selretra.dangqi.wifi.XiehouGalleryActivity;

import org.junit.Test;

/** Notes (纸条) between two people; answering from the message centre; the blacklist. */
public class ScripTest extends SocialTestBase {

	/** 小鱼's row on the home list opens her card; its note button opens the note screen. */
	static Activity noteFromCard(MainActivity main) {
		// The home list sits inside a pull-to-refresh view, so the clickable ListView is its
		// refreshable view, and row 0 is taken to be OTHER.
		ListView people = ((PullToRefreshListView) main.findViewById(R.id.m_list)).getRefreshableView();
		people.performItemClick(people.getChildAt(0), 0, 0);
		XiehouGalleryActivity card = (XiehouGalleryActivity) next(main);
		click(card, R.id.scrip);
		// The note screen that opens depends on state: ShopScripActivity when no thread exists,
		// ShopRestoreScripActivity once one does, which is why callers cast the result themselves.
		return next(card);
	}

	static void otherNotes(String content) throws Exception {
		// Posts as OTHER to the signed-in QQ account, so the note reaches this phone as an
		// incoming one.
		post("/friend/addScripReq.do", "{\"fromAccount\":\"" + OTHER + "\",\"toAccount\":\"" + qqAccount() + "\",\"content\":\"" + content + "\"}");
	}

	@Test
	public void noteAnsweredFromTheMessageCentre() throws Exception {
		final MainActivity main = home();
		ShopScripActivity note = (ShopScripActivity) noteFromCard(main);
		typeIn(note, R.id.ss_scrip, "交个朋友");
		click(note, R.id.ss_send);
		waitFor(note::isFinishing);
		assertEquals("已经递给TA啦！", toast());
		// The server's push to OTHER on the scrip channel carries the typed content.
		assertEquals("交个朋友", pushedTo(OTHER, "scrip").get("content").getAsString());

		otherNotes("好呀");
		final ScripService notes = new ScripService(main);
		// Two rows, mine and hers, mean her answer is stored locally before the centre is opened.
		waitFor(() -> notes.findAllScrips(qqAccount(), OTHER).size() == 2);
		click(main, R.id.m_msg_btn_layout);
		MessageActivity centre = (MessageActivity) next(main);
		ListView rows = (ListView) centre.findViewById(R.id.app_message_list);
		assertTrue(texts(rows).containsAll(java.util.Arrays.asList("小鱼", "好呀")));
		// Row 0 of the centre is the thread with OTHER.
		rows.performItemClick(null, 0, 0);
		final ShopRestoreScripActivity thread = (ShopRestoreScripActivity) next(centre);
		final ListView lines = (ListView) thread.findViewById(R.id.srs_list);
		assertEquals(java.util.Arrays.asList("我：", "交个朋友", "小鱼：", "好呀"), texts(lines));
		// The restore button is pressed before the reply is typed into srs_scrip.
		click(thread, R.id.srs_restoreBtn);
		typeIn(thread, R.id.srs_scrip, "周末见");
		click(thread, R.id.srs_sendBtn);
		waitFor(() -> texts(lines).contains("周末见"));
		assertEquals("周末见", pushedTo(OTHER, "scrip").get("content").getAsString());
	}

	/** An empty note is refused; once blocked her notes are dropped, and mine first ask to unblock her. */
	@Test
	public void emptyNoteAndBlacklist() throws Exception {
		final MainActivity main = home();
		otherNotes("在吗");
		final ScripService notes = new ScripService(main);
		// With her note stored locally, the card opens the existing thread, so the cast to
		// ShopRestoreScripActivity holds.
		waitFor(() -> notes.findAllScrips(qqAccount(), OTHER).size() == 1);
		ShopRestoreScripActivity thread = (ShopRestoreScripActivity) noteFromCard(main); // a thread exists
		// Sending with nothing typed only shows the prompt toast.
		click(thread, R.id.srs_sendBtn);
		assertEquals("说点什么呢?", toast());

		click(thread, R.id.srs_blackBtn);
		confirm();
		waitFor(() -> "已拉黑".equals(toast()));
		otherNotes("为什么不理我");
		// Still one row from OTHER: the note sent after blocking was not stored on the server.
		assertEquals(1, rows("scrips", "fromAccount", OTHER).size());

		typeIn(thread, R.id.srs_scrip, "抱歉");
		click(thread, R.id.srs_sendBtn);
		// Sending to a blocked person opens a confirm dialog asking to unblock, read from the
		// latest dialog's texts, instead of sending.
		waitFor(() -> texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("你已把Ta拉入黑名单，是否拉出黑名单？"));
		// Nothing from me is stored while that dialog is open.
		assertTrue(rows("scrips", "fromAccount", qqAccount()).isEmpty());
		confirm();
		waitFor(() -> "取消成功".equals(toast()));
		// Once confirmed, the blacks table holds no row for my account.
		assertTrue(rows("blacks", "account", qqAccount()).isEmpty());
	}
}
