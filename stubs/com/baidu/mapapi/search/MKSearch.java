package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu Map 2.x search, which no registry serves. There is no POI service here: a
 * nearby search looks through a small local table of places around the location stand-in's test
 * position (Chengdu) and answers, on the main looper, with those whose name or kind holds the key
 * and that lie within the radius, nearest first, 10 a page (error
 * {@link #ERROR_RESULT_NOT_FOUND} and an empty page when none does).
 */
public class MKSearch {

	/** Error code of a search that found nothing. */
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	/** Result type of a POI search. */
	private static final int TYPE_POI_LIST = 11;
	private static final int PAGE_SIZE = 10;

	/** name, address, latitude and longitude (millionths of a degree), kinds */
	private static final String[][] PLACES = {
			{ "喵喵咖啡", "四川省成都市锦江区红星路三段1号", "30573500", "104067200", "咖啡厅 美食" },
			{ "转角咖啡", "四川省成都市锦江区总府路2号", "30574200", "104070100", "咖啡厅" },
			{ "书香咖啡馆", "四川省成都市青羊区人民南路一段6号", "30570100", "104064000", "咖啡厅" },
			{ "老街面馆", "四川省成都市青羊区人民中路二段8号", "30576000", "104063000", "美食" },
			{ "蜀香火锅", "四川省成都市锦江区春熙路南段9号", "30571200", "104075500", "火锅 美食" },
			{ "江边茶馆", "四川省成都市成华区府青路一段20号", "30585000", "104080000", "茶餐厅 休闲娱乐" },
			{ "蓝调酒吧", "四川省成都市锦江区东大街12号", "30568900", "104079000", "酒吧 休闲娱乐" },
			{ "天府健身", "四川省成都市武侯区天府大道北段18号", "30565000", "104066200", "运动健身" },
			{ "锦城影院", "四川省成都市锦江区红星路二段30号", "30577000", "104070000", "电影院 休闲娱乐" },
			{ "川西酒店", "四川省成都市青羊区顺城大街88号", "30575500", "104060000", "酒店" } };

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
	public int poiSearchNearBy(String key, final GeoPoint center, int radius) {
		List<MKPoiInfo> places = new ArrayList<MKPoiInfo>();
		for (String[] p : PLACES) {
			MKPoiInfo info = new MKPoiInfo();
			info.name = p[0];
			info.address = p[1];
			info.pt = new GeoPoint(Integer.parseInt(p[2]), Integer.parseInt(p[3]));
			if (key != null && (p[0].contains(key) || p[4].contains(key)) && meters(center, info.pt) <= radius) {
				places.add(info);
			}
		}
		places.sort((a, b) -> Double.compare(meters(center, a.pt), meters(center, b.pt)));
		found = places;
		return answer(0);
	}

	/** Asks for another page (0 the first) of the last search. */
	public int goToPoiPage(int index) {
		return answer(index);
	}

	private int answer(int page) {
		final MKSearchListener target = listener;
		if (target == null) {
			return -1;
		}
		final MKPoiResult result = new MKPoiResult();
		for (int i = page * PAGE_SIZE; i >= 0 && i < found.size() && i < (page + 1) * PAGE_SIZE; i++) {
			result.getAllPoi().add(found.get(i));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetPoiResult(result, TYPE_POI_LIST, result.getCurrentNumPois() > 0 ? 0 : ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}

	private static double meters(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
