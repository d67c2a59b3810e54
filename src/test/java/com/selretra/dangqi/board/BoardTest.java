/*
 * Drives the message board screens against the server, using the SocialTestBase helpers. A test
 * taps views, or posts JSON to the server paths as another account, and then waits for the result
 * to show in the on-screen list, the local BoardService store, or the server's tables and push
 * queue. Every test starts from home() and reaches the board list, then the add or detail screen,
 * through next(). posts() pulls the inner ListView out of its pull-to-refresh wrapper, and
 * otherPosts() seeds a post by OTHER on CAFE_MAC.
 */
package com.selretra.dangqi.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.service.BoardService;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.wifi.MainActivity;
import com.selretra.dangqi.wifi.SocialTestBase;
import com.selretra.dangqi.wifi.XiehouGalleryActivity;

import org.junit.Test;

/** The message board of the Wi-Fis around; posts, comments and replies, 赞 and 踩, pushes 12 and 13. */
public class BoardTest extends SocialTestBase {

	static ListView posts(BoardActivity board) {
		// getRefreshableView returns the ListView inside the PullToRefreshListView, and texts()
		// and getChildAt work on that inner list rather than on the wrapper.
		return ((PullToRefreshListView) board.findViewById(R.id.mb_list)).getRefreshableView();
	}

	static String otherPosts(String content) throws Exception {
		// The content goes into the JSON body as is, so callers pass plain text with no quotes or
		// backslashes.
		JsonObject res = post("/board/addBoard.do", "{\"account\":\"" + OTHER + "\",\"mac\":\"" + CAFE_MAC
				+ "\",\"content\":\"" + content + "\",\"type\":\"0\",\"sex\":\"0\"}");
		// The reply carries the new post's id as "id", which later requests use as bId and table
		// lookups use as the key.
		return res.get("id").getAsString();
	}

	/** I post; 小鱼 likes and comments (pushes 12, 13); the post's detail shows them, and my reply reaches her. */
	@Test
	public void postLikedAndCommentedThenReply() throws Exception {
		final MainActivity main = home();
		click(main, R.id.m_board_layout);
		final BoardActivity board = (BoardActivity) next(main);
		click(board, R.id.mb_add);
		AddBoardActivity add = (AddBoardActivity) next(board);
		typeIn(add, R.id.mba_edit_content, "今晚谁在店里？");
		click(add, R.id.mba_save);
		waitFor(add::isFinishing);
		// Finishing the add screen does not bring the list back to the foreground here, so
		// onResume is called directly to make the list reload.
		board.onResume();
		waitFor(() -> texts(posts(board)).contains("今晚谁在店里？"));
		JsonObject mine = rows("boards", "account", qqAccount()).get(0);
		// The stored mac is CAFE_MAC written without colons, which ties the post to the connected
		// Wi-Fi.
		assertEquals("0c722c110001", mine.get("mac").getAsString());
		String id = mine.get("id").getAsString();

		// OTHER adds one 赞 and one top-level comment (pId 0); each reaches my phone and lands in
		// the local about-me list, which is why the wait below expects exactly 2 rows.
		post("/board/addBoardZan.do", "{\"account\":\"" + OTHER + "\",\"bId\":" + id + "}");
		post("/board/addBoardComment.do", "{\"account\":\"" + OTHER + "\",\"bId\":" + id + ",\"pId\":0,\"content\":\"我在\"}");
		final BoardService local = new BoardService(main);
		waitFor(() -> local.findBoardAboutMes(qqAccount()).size() == 2);
		click(board, R.id.mb_back);
		click(main, R.id.m_board_layout);
		// Reopening the board gives a fresh BoardActivity, so its unread flag reflects the two new
		// events.
		BoardActivity again = (BoardActivity) next(main);
		click(again, R.id.mb_weidu_flag);
		BoardAboutActivity about = (BoardAboutActivity) next(again);
		ListView aboutList = (ListView) about.findViewById(R.id.mb_about_list);
		assertEquals(2, aboutList.getCount());
		assertTrue(texts(aboutList).contains("今晚谁在店里？"));
		// A click with a null view at position 0 opens the post of the first about-me row.
		aboutList.performItemClick(null, 0, 0);
		final BoardDetailActivity detail = (BoardDetailActivity) next(about);
		final ListView comments = (ListView) detail.findViewById(R.id.mbd_pl_lv);
		waitFor(() -> texts(comments).contains("我在"));
		// The commenter appears under an anonymous label, not under her nickname.
		assertTrue(texts(comments).contains("匿名FE-1"));
		assertEquals("1", text(detail, R.id.mbd_zan_count));
		assertEquals("1", text(detail, R.id.mbd_pl_count));
		final GridView likers = (GridView) detail.findViewById(R.id.mbd_zan_lv);
		waitFor(() -> likers.getCount() == 1);
		likers.performItemClick(null, 0, 0); // who liked it: her card, her profile from the server
		final XiehouGalleryActivity card = (XiehouGalleryActivity) next(detail);
		waitFor(() -> "小鱼".equals(text(card, R.id.gallery_name)));

		comments.performItemClick(null, 0, 0); // reply to her comment
		typeIn(detail, R.id.mbd_edit, "等我");
		click(detail, R.id.mbd_send);
		waitFor(() -> texts(comments).contains("等我"));
		assertEquals("2", text(detail, R.id.mbd_pl_count));
		// The reply goes to OTHER as push "13" with the post id, and the stored comment names
		// OTHER as toAccount, so the tapped comment set the reply target.
		assertEquals(id, pushedTo(OTHER, "13").get("bId").getAsString());
		assertEquals(OTHER, rows("boardComments", "content", "等我").get(0).get("toAccount").getAsString());
	}

	/** 小鱼's post in the list: my 赞 tells her and can be taken back; 踩 counts, and a sixth removes it; empty texts are refused. */
	@Test
	public void likeDislikeAndEmptyTexts() throws Exception {
		final MainActivity main = home();
		String id = otherPosts("求推荐甜点");
		// Five separate accounts each dislike the post first, so my own 踩 later makes six.
		for (int i = 1; i <= 5; i++) {
			String who = person("QQ-CAI-" + i, "路人" + i, 1, 30);
			post("/board/addBoardCai.do", "{\"account\":\"" + who + "\",\"bId\":" + id + "}");
		}
		click(main, R.id.m_board_layout);
		final BoardActivity board = (BoardActivity) next(main);
		waitFor(() -> texts(posts(board)).contains("求推荐甜点"));
		// The seeded post is taken as the first child row, and that row's buttons are clicked
		// directly.
		final View row = posts(board).getChildAt(0);
		row.findViewById(R.id.mbd_item_zan_layout).performClick();
		// text(board, id) finds the first view with that id anywhere in the activity, which is the
		// first row's count.
		waitFor(() -> "1".equals(text(board, R.id.mbd_item_zan_count)));
		assertEquals(id, pushedTo(OTHER, "12").get("bId").getAsString());
		row.findViewById(R.id.mbd_item_zan_layout).performClick();
		// A second tap takes the like back, and with no likes the count shows empty text rather
		// than "0".
		waitFor(() -> "".equals(text(board, R.id.mbd_item_zan_count)));

		row.findViewById(R.id.mbd_item_cai_layout).performClick();
		// The sixth dislike removes the post from the list, while the server keeps all six rows.
		waitFor(() -> !texts(posts(board)).contains("求推荐甜点"));
		assertEquals(6, rows("boardCais", "bId", id).size());

		click(board, R.id.mb_add);
		AddBoardActivity add = (AddBoardActivity) next(board);
		// Saving with nothing typed shows the toast and leaves the add screen open.
		click(add, R.id.mba_save);
		assertEquals("留点啥吧！", toast());
		assertFalse(add.isFinishing());
	}

	/** A post opened from the list has its input bar hidden; a touch on the page leaves it open. */
	@Test
	public void touchOnAPostOpenedFromTheList() throws Exception {
		final MainActivity main = home();
		otherPosts("周末有活动吗");
		click(main, R.id.m_board_layout);
		final BoardActivity board = (BoardActivity) next(main);
		waitFor(() -> texts(posts(board)).contains("周末有活动吗"));
		// Rows are searched because the seeded post need not be the first child.
		int at = 0;
		while (!texts(posts(board).getChildAt(at)).contains("周末有活动吗")) {
			at++;
		}
		posts(board).performItemClick(posts(board).getChildAt(at), at, at);
		final BoardDetailActivity detail = (BoardDetailActivity) next(board);
		waitFor(() -> "周末有活动吗".equals(text(detail, R.id.mbd_content)));
		// A single ACTION_DOWN at (1,1) on the likers grid; afterwards the bottom bar must still
		// be GONE and the screen must still be open.
		detail.findViewById(R.id.mbd_zan_lv).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.GONE, detail.findViewById(R.id.rl_mbd_bottom).getVisibility());
		assertFalse(detail.isFinishing());
	}
}
