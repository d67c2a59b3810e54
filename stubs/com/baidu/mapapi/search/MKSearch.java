package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map 2.x search, which no registry serves. There is no POI service here: a
 * nearby search looks through the small local table of places ({@link LocalPlaces}) and answers, on
 * the main looper, with those whose name or kind holds the key and that lie within the radius,
 * nearest first, 10 a page (error {@link #ERROR_RESULT_NOT_FOUND} and an empty page when none does).
 */
public class MKSearch {

	/** Error code of a search that found nothing. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** Result type of a POI search. */
	private static final int TYPE_POI_LIST = 11;
	private static final int PAGE_SIZE = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;
	private List<MKPoiInfo> found = new ArrayList<MKPoiInfo>();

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
		List<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
		for (String[] p : LocalPlaces.nearby(key, center.getLatitudeE6() / 1E6, center.getLongitudeE6() / 1E6, radius)) {
			MKPoiInfo info = new MKPoiInfo();
			info.name = p[LocalPlaces.NAME];
			info.address = p[LocalPlaces.ADDRESS];
			info.pt = new GeoPoint(Integer.parseInt(p[LocalPlaces.LAT]), Integer.parseInt(p[LocalPlaces.LNG]));
			places.add(info);
		}
		found = places;
		return answer(0);
	}

	/** Asks for another page (0 the first) of the last search. */
	public int goToPoiPage(int index) {
		return answer(index);
	}

	private int answer(int page) {
		// Only onGetPoiResult is ever called, because this stub has only the nearby POI search;
		// the SDK's MKSearch also has route, address and suggestion searches that answer the other
		// listener callbacks.
		final MKSearchListener target = listener;
		if (target == null) {
			return -1;
		}
		final MKPoiResult result = new MKPoiResult();
		result.getAllPoi().addAll(LocalPlaces.page(found, page, PAGE_SIZE));
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(result, TYPE_POI_LIST, result.getCurrentNumPois() > 0 ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
