package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu Search 3.x POI search, which no registry serves. There is no POI service
 * here: every search answers its listener, on the main looper, with RESULT_NOT_FOUND and no POIs;
 * never a made-up place. Nothing is delivered after destroy().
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
		return answer(null);
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		return answer(null);
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		return answer(option);
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	/** Posts a not-found answer (a detail one when detail is given); false without a listener. */
	private boolean answer(final PoiDetailSearchOption detail) {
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
					target.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
				}
			}
		});
		return true;
	}
}
