/*
 * Checks the system messages stored on the phone for the logged-in user, starting with the welcome
 * message written at login. A message is read in its detail screen, and deleted by swiping its row
 * left to reveal the delete button. swipe builds that gesture from four touch events so the list's
 * own swipe handling decides what shows.
 */
package com.selretra.dangqi.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.wode.MeTestBase;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.model.MessageNew;

import org.junit.Test;

/** System messages, kept on the phone; the login welcome is one. */
public class MessageTest extends MeTestBase {

	/** Swipes the row at position sideways (left when dx is negative), as a finger does. */
	public static void swipe(ListView list, int position, float dx) {
		// position is an adapter position, turned into a child index. The row must be on screen,
		// or getChildAt returns null.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Four x values spread evenly from 200 to 200 + dx. With dx -180 they are 200, 140, 80 and
		// 20 at the row's vertical centre.
		float[] xs = { 200, 200 + dx / 3, 200 + dx * 2 / 3, 200 + dx };
		for (int i = 0; i < xs.length; i++) {
			// Sends DOWN first, UP last and MOVE in between, 10 ms apart, all dispatched to the
			// list itself.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent ev = MotionEvent.obtain(t, t + 10 * i, action, xs[i], y, 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void readsAndDeletesMessages() throws Exception {
		final Activity msgs = fromMe(serverAccount("secret1"), "gotoMessage", MessageActivity.class);
		final ListView list = (ListView) msgs.findViewById(R.id.msg_list);
		// the welcome the login saved, as the app composed it (title and text name the product)
		final MessageNew welcome = MessageDao.findAll(CommonActivity.util.getUserNo()).get(0);
		assertTrue(welcome.getName().endsWith("欢迎") && welcome.getContent().endsWith("之旅！"));
		waitFor(() -> texts(list).contains(welcome.getName()));
		assertTrue(texts(list).contains(welcome.getContent()));

		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity detail = next(msgs);
		assertTrue(detail instanceof MessageDetailActivity);
		assertTrue(texts(detail.getWindow().getDecorView()).contains(welcome.getContent()));

		// The delete button is taken from the row before any swipe, and the same view is checked
		// after each swipe.
		View del = list.getChildAt(0).findViewById(R.id.i_msg_del);
		assertEquals(View.GONE, del.getVisibility());
		swipe(list, 0, -180);
		assertEquals(View.VISIBLE, del.getVisibility());
		// Swiping right hides the button again, so the second left swipe is needed before delete
		// can be tapped.
		swipe(list, 0, 180);
		assertEquals(View.GONE, del.getVisibility());
		swipe(list, 0, -180);
		del.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, list.getAdapter().getCount());
		// Deleting removes the message both from the list and from MessageDao.
		assertTrue(MessageDao.findAll(CommonActivity.util.getUserNo()).isEmpty());
		// the empty list shows its placeholder the next time the screen opens
		final Activity empty = fromMe(null, "gotoMessage", MessageActivity.class);
		waitFor(() -> texts(empty.getWindow().getDecorView()).contains("暂无消息记录"));
	}
}
