/*
 * Tests searching for shops and a shop's page, starting from the shops tab of the launched app.
 * search opens the search screen from the tab host, and searchFor types a name and idles the main
 * looper so posted work runs. Results and page content are checked through the texts shown in each
 * window. Server answers arrive in the background, so checks wait for a text to appear before
 * asserting on the rest.
 */
package com.selretra.dangqi.activity.wode;

import static com.selretra.dangqi.activity.login.AccountTestBase.click;
import static com.selretra.dangqi.activity.login.AccountTestBase.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.ShopTestBase;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.setting.ShopXiangceViewPagerActivity;
import com.selretra.dangqi.util.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Shop jobs on screens: search for a shop, and the shop's page (dishes, promotions, album, call). */
public class ShopPageTest extends ShopTestBase {

	private static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The search screen, from the shops tab's "搜索". */
	private static MiaodianSearchActivity search() throws Exception {
		TabBaseActivity host = launch();
		// Taps the search button on the shops tab, which opens the search screen as the host's
		// next activity.
		shops(host).findViewById(R.id.md_search).performClick();
		return (MiaodianSearchActivity) next(host);
	}

	private static void searchFor(MiaodianSearchActivity search, String name) {
		((EditText) search.findViewById(R.id.md_search_edit)).setText(name);
		search.findViewById(R.id.md_search_btn).performClick();
		// Idling runs what the click posted to the main thread; replies from the server still need
		// a wait.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A name finds the shop; its row opens the shop's page. */
	@Test
	public void searchFindsTheShopAndOpensIt() throws Exception {
		final MiaodianSearchActivity search = search();
		// Before any search, the screen shows its prompt.
		assertTrue(shown(search).contains("请输入关键字搜索"));
		searchFor(search, "面馆");
		waitFor(() -> shown(search).contains("老街面馆"));
		// Only shops whose names match are listed.
		assertFalse(shown(search).contains("喵喵咖啡"));
		tapRow(search.findViewById(R.id.md_search_lv), 0);
		final MiaodianDetailActivity page = (MiaodianDetailActivity) next(search);
		waitFor(() -> shown(page).contains("担担面"));
		assertTrue(shown(page).contains("欢迎光临老街面馆"));
	}

	/** A search that matches nothing says so; an empty one asks for a name and sends nothing. */
	@Test
	public void searchWithoutMatch() throws Exception {
		final MiaodianSearchActivity search = search();
		searchFor(search, "火锅");
		waitFor(() -> shown(search).contains("换个关键字试试呢"));
		assertTrue(shown(search).contains("抱歉，没有找到关于火锅商家"));
		// The adapter holds no rows; the screen shows more than just the message.
		assertEquals(0, ((ListView) search.findViewById(R.id.md_search_lv)).getAdapter().getCount());
		searchFor(search, " ");
		// A blank name is refused with a toast, and the no-match message from before stays.
		waitToast("请输入餐厅名称");
		assertTrue(shown(search).contains("换个关键字试试呢"));
	}

	/** The shop's page lists dishes by category, shows its promotions, album, and calls it. */
	@Test
	public void shopPageDishesPromotionsAlbumAndCall() throws Exception {
		final MiaodianDetailActivity page = openShop(launch(), "喵喵咖啡");
		waitFor(() -> shown(page).contains("拿铁"));
		List<String> t = shown(page);
		// Categories show in this order, and 柠檬茶, which belongs to a later category, is not shown
		// at first.
		assertTrue(t.indexOf("今日特惠") < t.indexOf("招牌特产"));
		assertTrue(t.indexOf("招牌特产") < t.indexOf("饮品"));
		assertFalse(t.contains("柠檬茶"));
		// The promotions bar appears once their request has answered.
		waitFor(() -> page.findViewById(R.id.tab_mdd_active_layout).isShown());
		// another category shows its dishes
		tapRow(page.findViewById(R.id.tab_mdd_type_lv), 2);
		assertTrue(shown(page).contains("柠檬茶"));
		assertFalse(shown(page).contains("拿铁"));

		page.findViewById(R.id.tab_mdd_active_layout).performClick();
		Activity active = next(page);
		assertTrue(active instanceof ShopActiveActivity);
		assertTrue(shown(active).contains("周末拿铁第二杯半价"));
		assertTrue(shown(active).contains("2020-01-01"));
		assertTrue(shown(active).contains("10:00"));

		// mdd_btn_sd switches to the album tab, which loads its pictures before its title shows.
		page.findViewById(R.id.mdd_btn_sd).performClick();
		GridView album = (GridView) page.findViewById(R.id.tab_mdd_shop_xc);
		waitFor(() -> page.findViewById(R.id.tab_mdd_shop_xc_title).isShown());
		assertEquals(2, album.getAdapter().getCount());
		// Position 1 is the second picture; the viewer counts from one, hence "2/2".
		album.performItemClick(null, 1, 1);
		Activity viewer = next(page);
		assertTrue(viewer instanceof ShopXiangceViewPagerActivity);
		assertTrue(shown(viewer).contains("2/2"));

		// mdd_btn_cp switches tabs again before the phone handler is called.
		page.findViewById(R.id.mdd_btn_cp).performClick();
		click(page, "onClickTelPhone");
		View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.shop_tel_one_layout);
		assertTrue(texts(dialog).contains("028-86660001"));
		// Tapping the number starts a direct call intent with the number as a tel: URI.
		dialog.performClick();
		Intent call = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:028-86660001", call.getDataString());
	}

	/** The praise tab: nothing is asked for a guest; a logged-in user gets the list or its empty view, no crash. */
	@Test
	public void praiseTabOfTheShopPage() throws Exception {
		final MiaodianDetailActivity page = openShop(launch(), "老街面馆");
		// For a guest the praise tab shows no empty view, because nothing was requested.
		page.findViewById(R.id.mdd_btn_tj).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.findViewById(R.id.base_data_null).isShown());
		// Sets the login flag directly in the app's preferences file, without a server login.
		new SharePreferenceUtil(page, "YUEMAO_INFO").setIsLogin(true);
		// Switching to another tab and back taps the praise tab again, this time with the flag
		// set.
		page.findViewById(R.id.mdd_btn_cp).performClick();
		page.findViewById(R.id.mdd_btn_tj).performClick();
		// The loading view hides when the request ends, with either the list or the empty view
		// shown, and the page must still be open.
		waitFor(() -> !page.findViewById(R.id.base_load).isShown());
		assertFalse(page.isFinishing());
	}

	/** A search that matches nothing after one that found a shop leaves none of the earlier rows. */
	@Test
	public void searchWithoutMatchAfterAMatch() throws Exception {
		final MiaodianSearchActivity search = search();
		searchFor(search, "面馆");
		waitFor(() -> shown(search).contains("老街面馆"));
		searchFor(search, "火锅");
		waitFor(() -> shown(search).contains("换个关键字试试呢"));
		// The earlier result rows are cleared, not left under the message.
		assertFalse(shown(search).contains("老街面馆"));
	}
}
