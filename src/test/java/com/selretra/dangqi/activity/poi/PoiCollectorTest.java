package com.selretra.dangqi.activity.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.MiaodianWelcomeActivity;
import com.selretra.dangqi.activity.OldHomeTestBase;
import com.selretra.dangqi.db.A1ShopDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;

/** Job 56: the shop welcome page's two buttons; the POI collector searches, uploads the places found and pages them back. */
public class PoiCollectorTest extends OldHomeTestBase {

	/** A search result as the map SDK delivers it (the stand-in search finds nothing). */
	static PoiResult result(SearchResult.ERRORNO error) throws Exception {
		Constructor<PoiResult> c = PoiResult.class.getDeclaredConstructor(SearchResult.ERRORNO.class);
		c.setAccessible(true);
		return c.newInstance(error);
	}

	@Test
	public void welcomeClaimsLaterOrPasses() throws Exception {
		Activity welcome = open(MiaodianWelcomeActivity.class, null);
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
		waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));

		PoiResult found = result(SearchResult.ERRORNO.NO_ERROR);
		PoiInfo place = new PoiInfo();
		place.uid = "poi-test-1";
		place.name = "街角咖啡";
		place.address = "红星路三段9号";
		place.type = PoiInfo.POITYPE.POINT;
		place.location = new LatLng(30.574, 104.068);
		found.getAllPoi().add(place);
		poi.onGetPoiResult(found);
		ListView lv = (ListView) poi.findViewById(R.id.list_view);
		assertEquals(1, lv.getAdapter().getCount());
		waitFor(() -> row("a1Shops", "uid", "poi-test-1") != null);
		assertEquals("街角咖啡", row("a1Shops", "uid", "poi-test-1").get("name").getAsString());

		click(poi, "goToNextPage");
		waitFor(() -> A1ShopDao.findA1Shop("poi-test-1") != null);

		PoiResult elsewhere = result(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD);
		CityInfo city = new CityInfo();
		city.city = "重庆";
		elsewhere.getSuggestCityList().add(city);
		poi.onGetPoiResult(elsewhere);
		assertEquals("在重庆,找到结果", ShadowToast.getTextOfLatestToast());
	}
}
