package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Stand-in for the Baidu Map 2.x search, which no registry serves. There is no POI service here:
 * every search answers, on the main looper, with an empty page (getCurrentNumPois() 0) and error
 * {@link #ERROR_RESULT_NOT_FOUND}; never a made-up place.
 */
public class MKSearch {

	/** Error code of a search that found nothing. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** Result type of a POI search. */
	private static final int TYPE_POI_LIST = 11;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	/** Returns false when there is no manager. */
	public boolean init(BMapManager manager, MKSearchListener listener) {
		if (manager == null) {
			return false;
		}
		this.listener = listener;
		return true;
	}

	/** Searches near a point; returns 0 when the request was issued, -1 before init. */
	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		return answerEmpty();
	}

	/** Asks for another page of the last search; same answer as the search. */
	public int goToPoiPage(int index) {
		return answerEmpty();
	}

	private int answerEmpty() {
		final MKSearchListener target = listener;
		if (target == null) {
			return -1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(new MKPoiResult(), TYPE_POI_LIST, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
