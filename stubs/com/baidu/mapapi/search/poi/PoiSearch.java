package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.LocalPlaces;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Baidu Search 3.x POI search, which no registry serves. There is no POI service
 * here: the nearby and in-city searches look through the small local table of places
 * ({@link LocalPlaces}), the 2.x search's, for those whose name or kind holds the keyword (nearby:
 * within the radius of the location, nearest first; in a city: in table order) and answer their
 * listener, on the main looper, with the page asked for (NO_ERROR), or, when the city has none but
 * other cities have, AMBIGUOUS_KEYWORD with those cities, else RESULT_NOT_FOUND with no POIs; never
 * a made-up place. The app never reaches a detail search (its list of uids stays empty): a detail
 * answers RESULT_NOT_FOUND. Nothing is delivered after destroy().
 */
public class PoiSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		List<String[]> found = option.location == null ? new ArrayList<String[]>()
				: LocalPlaces.nearby(option.keyword, option.location.latitude, option.location.longitude, option.radius);
		return answer(result(found, found, option.pageNum, option.pageCapacity), null);
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		// The in-city page size is fixed at 10 here, since the stub option carries no page
		// capacity.
		return answer(result(LocalPlaces.inCity(option.keyword, option.city), LocalPlaces.inCity(option.keyword, null),
				option.pageNum, 10), null);
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		return answer(null, option);
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** The page asked for of the places found; when there are none, the cities of those found anywhere. */
	private static PoiResult result(List<String[]> found, List<String[]> anywhere, int page, int capacity) {
		PoiResult result = new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
		for (String[] p : LocalPlaces.page(found, page, capacity)) {
			PoiInfo info = new PoiInfo();
			info.uid = p[LocalPlaces.UID];
			info.name = p[LocalPlaces.NAME];
			info.address = p[LocalPlaces.ADDRESS];
			info.phoneNum = p[LocalPlaces.PHONE];
			info.location = new LatLng(LocalPlaces.degrees(p, LocalPlaces.LAT), LocalPlaces.degrees(p, LocalPlaces.LNG));
			info.type = PoiInfo.POITYPE.POINT;
			result.getAllPoi().add(info);
			result.error = SearchResult.ERRORNO.NO_ERROR;
		}
		Set<String> cities = new LinkedHashSet<String>();
		for (String[] p : anywhere) {
			if (found.isEmpty() && cities.add(p[LocalPlaces.CITY])) {
				CityInfo city = new CityInfo();
				city.city = p[LocalPlaces.CITY];
				result.getSuggestCityList().add(city);
				result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			}
		}
		return result;
	}

	/** Posts the result, or a not-found answer to the detail asked for; false without a listener. */
	private boolean answer(final PoiResult result, final PoiDetailSearchOption detail) {
		if (listener == null) {
			return false;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnGetPoiSearchResultListener target = listener;
				if (target == null) {
					return;
				}
				if (detail != null) {
					target.onGetPoiDetailResult(new PoiDetailResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, detail.poiUid));
				} else {
					target.onGetPoiResult(result);
				}
			}
		});
		return true;
	}
}
