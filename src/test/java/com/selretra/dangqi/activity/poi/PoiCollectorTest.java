/*
 * Covers the shop welcome page's two buttons and the POI collector's search. A search goes through
 * its result pages, uploads each page's places to the server, and stops with the 未找到结果 toast when
 * a page is empty. Results are checked in the list, in the server's a1Shops table and in the local
 * A1ShopDao, and a new search starts again from its first page.
 */
package com.selretra.dangqi.activity.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.MiaodianWelcomeActivity;
import com.selretra.dangqi.activity.OldHomeTestBase;
import com.selretra.dangqi.db.A1ShopDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The shop welcome page's two buttons; the POI collector searches, uploads the places found and pages them back. */
public class PoiCollectorTest extends OldHomeTestBase {

	@Test
	public void welcomeClaimsLaterOrPasses() throws Exception {
		Activity welcome = open(MiaodianWelcomeActivity.class, null);
		// Buttons are clicked by their onClick method names. lingJinBi only shows a toast, while
		// piaoguoOnclick leaves the page.
		click(welcome, "lingJinBi");
		assertEquals("待更新版本", toast());
		click(welcome, "piaoguoOnclick");
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void collectsPlacesFoundAndPagesThemBack() throws Exception {
		PoiSearchDemo poi = open(PoiSearchDemo.class, null);
		typeIn(poi, R.id.city, "成都");
		typeIn(poi, R.id.searchkey, "咖啡");
		click(poi, "searchButtonProcess");
		// each page found is uploaded and the next asked for, until a page finds nothing
		waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		ListView lv = (ListView) poi.findViewById(R.id.list_view);
		assertEquals(3, lv.getAdapter().getCount());
		final PoiDto place = (PoiDto) lv.getAdapter().getItem(0);
		assertTrue(place.getName().contains("咖啡"));
		// The uploaded row is found by the place's uid in a1Shops and must carry the same name as
		// the row in the list.
		assertEquals(place.getName(), row("a1Shops", "uid", place.getUid()).get("name").getAsString());

		click(poi, "goToNextPage");
		waitFor(() -> A1ShopDao.findA1Shop(place.getUid()) != null);

		typeIn(poi, R.id.city, "重庆");
		click(poi, "searchButtonProcess");
		waitFor(() -> "在成都市,找到结果".equals(ShadowToast.getTextOfLatestToast()));

		// a new search starts again at its first page
		ShadowToast.reset();
		typeIn(poi, R.id.city, "成都");
		typeIn(poi, R.id.searchkey, "火锅");
		click(poi, "searchButtonProcess");
		waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));
		// The same ListView is reused, and it now holds only the new search's single result.
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("蜀香火锅", ((PoiDto) lv.getAdapter().getItem(0)).getName());
	}
}
