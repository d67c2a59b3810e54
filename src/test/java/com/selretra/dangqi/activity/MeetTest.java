/*
 * Walks one man and one woman through the shop screens: he finds her in the shop list and bidongs
 * her, then she signs in, answers, and they become friends. The other tests check the shop page
 * before registering and the paging of the full people list. Every check reads either a screen's
 * visible text through shown or the server store's rows, and waitFor covers replies that arrive
 * later.
 */
package com.selretra.dangqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.selretra.dangqi.R;
import com.selretra.dangqi.view.XListView;

import org.junit.Test;

/** Meet people in a shop and "bidong" them. */
public class MeetTest extends MeetTestBase {

	/** He sees her in the shop and bidongs her; she answers and they are friends; each finds the other. */
	@Test
	public void meetsAndBidongs() throws Exception {
		String he = account("阿乐", "1");
		String she = account("小雪", "0");
		signIn(he);
		final Activity shop = shop(MiaodianDetailWifiRegisterActivity.class);
		// the people and today's goods come in separate replies
		waitFor(() -> shown(shop).contains("小雪") && shown(shop).contains("限量芝士蛋糕"));
		// The list filters by sex: signed in as the man, he must not see himself.
		assertTrue("only the other sex", !shown(shop).contains("阿乐"));
		// Position 1 is the first person, because the pull list puts its header at 0.
		tapRow((XListView) shop.findViewById(R.id.md_user_lv), 1);
		final Activity bidong = next(shop);
		assertTrue(bidong instanceof BiDongActivity);
		assertTrue(shown(bidong).contains("喵喵咖啡") && shown(bidong).contains("小雪"));
		click(bidong, R.id.bidong_sen_btn);
		waitToast("壁咚成功了哦");
		// Once a bidong succeeds, the treat button turns visible.
		assertEquals(View.VISIBLE, bidong.findViewById(R.id.bidong_qin_btn).getVisibility());

		final Activity after = open(BiDongAfterActivity.class, null);
		waitFor(() -> shown(after).contains("小雪"));
		tapRow((XListView) after.findViewById(R.id.bidong_listview), 1);
		Activity person = next(after);
		assertEquals("小雪", ((android.widget.TextView) person.findViewById(R.id.base_title)).getText().toString());

		signIn(she);
		// Signing in as her first makes the answer screen act as her; it answers message id 1 from
		// him, handed over as the host would.
		final Activity huiyin = answer(BiDongHuiYinActivity.class, "bidong", 1, he);
		waitFor(() -> shown(huiyin).contains("阿乐"));
		click(huiyin, R.id.bi_dong_detial_response);
		waitToast("回应成功了哦，你们已经是好友了哦");
		// A friends row with her as userNo and him as friendNo shows they are now friends.
		assertEquals(he, server.Wire.str(row("friends", "userNo", she), "friendNo"));
		final Activity miaomi = open(ShopMiaoMiActivity.class, null);
		waitFor(() -> shown(miaomi).contains("阿乐"));
	}

	/** The shop page before registering shows today's and this week's goods and the people there; "more" lists them all. */
	@Test
	public void unregisteredShopShowsGoodsAndPeople() throws Exception {
		signIn(account("阿乐", "1"));
		account("小雪", "0");
		final Activity shop = shop(MiaodianDetailWifiRegisterNotActivity.class);
		waitFor(() -> shown(shop).contains("小雪") && shown(shop).contains("桂花拿铁") && shown(shop).contains("限量芝士蛋糕"));
		assertTrue(shown(shop).contains("限量芝士蛋糕") && shown(shop).contains("冷萃咖啡"));
		click(shop, "更多");
		final Activity all = next(shop);
		waitFor(() -> shown(all).contains("小雪"));
	}

	/** A pull on the list of all the people there starts again at the first page, the newest people. */
	@Test
	public void pullingAllPeopleShowsTheFirstPageAgain() throws Exception {
		signIn(account("阿乐", "1"));
		// Sixteen women are made so the people outnumber the first page; the wait below expects 15
		// shown.
		for (int i = 0; i < 16; i++) {
			account("路人" + i, "0");
		}
		Activity all = shop(MiaodianDetailWifiRegisterNotUserActivity.class);
		final XListView list = (XListView) all.findViewById(R.id.wjdnr_lv);
		waitFor(() -> names(list).size() == 15);
		account("新来的", "0");
		((XListView.IXListViewListener) all).onRefresh();
		waitFor(() -> names(list).contains("新来的"));
		// The newest person appears and the count stays 15, so the refresh replaced the list with
		// the first page rather than appending to it.
		assertEquals(15, names(list).size());
	}

	/**
	 * Collects nicknames of the data rows only, skipping the pull list's header and footer; each
	 * item must be a ShopUserView or the cast throws.
	 */
	static java.util.List<String> names(XListView list) {
		java.util.List<String> names = new java.util.ArrayList<String>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((com.selretra.dangqi.dto.ShopUserView) list.getItemAtPosition(i)).getNickName());
		}
		return names;
	}
}
