/*
 * Each test registers accounts through the server paths, signs one in, and drives a meeting screen
 * until the app refuses, then checks the toast and that nothing was written. It reuses TreatTest's
 * static bidong and treat helpers, so a change to those flows changes these tests too.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.MessageTabActivity;
import com.selretra.dangqi.http.HttpUtil;

import org.junit.Test;

import java.util.Collections;

import server.Wire;

/** What the meeting jobs refuse or turn down: a second bidong, a sold-out treat, an empty post, a refused invitation. */
public class MeetRulesTest extends MeetTestBase {

	/** A second bidong of the same person is refused with the server's word; a treat of more than is left is no order. */
	@Test
	public void bidongsOnceAndTreatsOnlyWhatIsLeft() throws Exception {
		String he = account("阿乐", "1");
		// She is created only so the shop list holds someone of the other sex to bidong; her
		// number is not needed.
		account("小雪", "0");
		signIn(he);
		Activity first = TreatTest.bidong();
		waitToast("壁咚成功了哦");
		Activity second = TreatTest.bidong();
		waitToast("你已经壁咚过Ta了");
		// The refused second bidong leaves the treat button hidden, unlike a successful one.
		assertEquals(View.GONE, second.findViewById(R.id.bidong_qin_btn).getVisibility());

		// Three portions of 马卡龙 are asked, more than is left, so the order is refused and no order
		// row exists for him.
		TreatTest.treat(first, "马卡龙", 3, "三份");
		waitToast("抢单失败\t已经卖完了");
		assertEquals(0, rows("orders", "userNo", he));
	}

	/** The cost types exclude each other; a post needs words; without pictures on the phone there is nothing to pick. */
	@Test
	public void postNeedsWords() throws Exception {
		signIn(account("小雪", "0"));
		Activity shop = shop(MiaodianDetailWifiRegisterActivity.class);
		click(shop, "约");
		Activity yue = next(shop);
		click(yue, "更多设置");
		Activity more = next(yue);
		click(more, R.id.gc_fabu_qk);
		click(more, R.id.gc_fabu_aa);
		// Ticking AA after the other box unticks that box and sets the static costType to "0"; the
		// static is shared across screens and tests.
		assertEquals("0", FaChuYueActivity.costType);
		assertTrue(!((CheckBox) more.findViewById(R.id.gc_fabu_qk)).isChecked());
		// No pictures are stored on the test phone, so choosing photos only raises a toast.
		click(yue, "照片");
		waitToast("手机里没有照片");
		// Sending with no words raises a toast and leaves the post screen open.
		click(yue, R.id.top_right_btn);
		waitToast("说点什么吧");
		assertTrue(!yue.isFinishing());
	}

	/** Refusing an invitation tells the one who posted it. */
	@Test
	public void refusesInvitation() throws Exception {
		String he = account("阿乐", "1");
		String she = account("小雪", "0");
		// The invitation is posted straight to the server as her, naming him as invited friend, so
		// no screen flow is needed to create it.
		HttpUtil.post(HttpUtil.BASE_URL + "/love/addLove.do", Collections.emptyList(), "{\"userNo\":\"" + she
				+ "\",\"shopNo\":\"S1001\",\"content\":\"去看电影\",\"costType\":\"0\",\"friendNos\":[\"" + he + "\"]}", "", null, "files");
		signIn(he);
		final Activity inbox = open(MessageTabActivity.class, null);
		waitFor(() -> shown(inbox).contains("约我"));
		tapRow((android.widget.AdapterView<?>) inbox.findViewById(R.id.yuexin_friends_list), 0);
		final Activity yue = next(inbox);
		waitFor(() -> shown(yue).contains("去看电影") && shown(yue).contains("AA制"));
		click(yue, R.id.yuehaoyou_jujue);
		waitToast("你已经拒绝了Ta");
		assertTrue(yue.isFinishing());
		// Refusal writes a love message back to her; only the msgType of the newest one addressed
		// to her is checked.
		assertEquals("7", Wire.str(last("loveMsgs", "toUserNo", she), "msgType"));
	}
}
