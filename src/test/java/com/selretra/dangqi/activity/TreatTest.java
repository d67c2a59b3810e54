/*
 * Tests treating: bidong opens the shop, taps its first person and sends a bidong; treat then
 * opens the item grid, picks the named item, adds portions and sends some words. MeetRulesTest
 * reuses both helpers. The test checks the order row on the server, then has the other user accept
 * the treat.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.view.XListView;

import org.junit.Test;

import server.Wire;

/** Treat someone to an item, or answer a treat. */
public class TreatTest extends MeetTestBase {

	/** From the shop page the signed-in user opens the newest one there and bidongs them. */
	static Activity bidong() throws Exception {
		final Activity shop = shop(MiaodianDetailWifiRegisterActivity.class);
		// Waits until the list holds more than two entries, counting the pull list's header,
		// before tapping.
		waitFor(() -> ((XListView) shop.findViewById(R.id.md_user_lv)).getAdapter().getCount() > 2);
		tapRow((XListView) shop.findViewById(R.id.md_user_lv), 1);
		Activity bidong = next(shop);
		click(bidong, R.id.bidong_sen_btn);
		// Returns without waiting for the reply; callers wait for the toast.
		return bidong;
	}

	/** After a bidong, treats them to a single item: count portions and a few words. */
	static Activity treat(Activity bidong, String item, int count, String words) throws Exception {
		click(bidong, R.id.bidong_qin_btn);
		final Activity danpin = next(bidong);
		final GridView items = (GridView) danpin.findViewById(R.id.danpin_lv);
		// The shop's goods grid must hold exactly two items before it is searched.
		waitFor(() -> items.getAdapter().getCount() == 2);
		int at = 0;
		// Searches by name; an item not in the grid runs past the end and throws.
		while (!item.equals(((ShopGoods) items.getAdapter().getItem(at)).getName())) {
			at++;
		}
		tapRow(items, at);
		Activity qinta = next(danpin);
		assertTrue(shown(qinta).contains(item));
		// The quantity starts at one, so count minus one taps are needed; count 2 taps once.
		for (int i = 1; i < count; i++) {
			click(qinta, R.id.qinta_img_jia);
		}
		((TextView) qinta.findViewById(R.id.qinta_content)).setText(words);
		click(qinta, R.id.qinta_send);
		return qinta;
	}

	@Test
	public void treatsAndIsAnswered() throws Exception {
		String he = account("阿乐", "1");
		String she = account("小雪", "0");
		signIn(he);
		Activity bidong = bidong();
		waitToast("壁咚成功了哦");
		treat(bidong, "玫瑰奶茶", 2, "请你喝奶茶");
		waitToast("发送成功了哦");
		waitFor(() -> rows("orders", "userNo", he) == 1);
		JsonObject order = row("orders", "userNo", he);
		// Two portions were ordered; the order's money must be 32.0 and its first goods entry must
		// carry count 2.
		assertEquals(32.0, order.get("money").getAsDouble(), 0.001);
		assertEquals("S1001", Wire.str(order, "shopNo"));
		assertEquals(2, order.getAsJsonArray("goods").get(0).getAsJsonObject().get("count").getAsInt());

		signIn(she);
		// She answers message id 2 from him, handed over in the qin extra.
		final Activity qinwo = answer(QinWoActivity.class, "qin", 2, he);
		waitFor(() -> shown(qinwo).contains("请你喝奶茶"));
		assertTrue(shown(qinwo).contains("阿乐") && shown(qinwo).contains("玫瑰奶茶") && shown(qinwo).contains("小雪"));
		click(qinwo, R.id.qinwo_accept);
		waitToast("回复成功了哦");
		// Accepting sets state "1" on the invite row addressed to her.
		assertEquals("1", Wire.str(row("loveInvites", "toUserNo", she), "state"));
	}
}
