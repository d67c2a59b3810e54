package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-ins for the Baidu Map 2.x search (MKSearch) and the Search 3.x POI search
 * (PoiSearch), which no registry serves; the real SDK has no such class. It is the one small local
 * table of places both look through, around the location stand-in's test position (Chengdu): a
 * place is found when its name or kind holds the key.
 */
public final class LocalPlaces {

	public static final int UID = 0, NAME = 1, ADDRESS = 2, CITY = 3, PHONE = 4, LAT = 5, LNG = 6, KINDS = 7;

	/** uid, name, address, city, phone, latitude and longitude (millionths of a degree), kinds */
	private static final String[][] PLACES = {
			{ "cd-place-01", "喵喵咖啡", "四川省成都市锦江区红星路三段1号", "成都市", "028-86610001", "30573500", "104067200", "咖啡厅 美食 餐饮" },
			{ "cd-place-02", "转角咖啡", "四川省成都市锦江区总府路2号", "成都市", "028-86610002", "30574200", "104070100", "咖啡厅" },
			{ "cd-place-03", "书香咖啡馆", "四川省成都市青羊区人民南路一段6号", "成都市", "028-86610003", "30570100", "104064000", "咖啡厅" },
			{ "cd-place-04", "老街面馆", "四川省成都市青羊区人民中路二段8号", "成都市", "028-86610004", "30576000", "104063000", "美食 餐饮" },
			{ "cd-place-05", "蜀香火锅", "四川省成都市锦江区春熙路南段9号", "成都市", "028-86610005", "30571200", "104075500", "火锅 美食 餐饮" },
			{ "cd-place-06", "江边茶馆", "四川省成都市成华区府青路一段20号", "成都市", "028-86610006", "30585000", "104080000", "茶餐厅 休闲娱乐" },
			{ "cd-place-07", "蓝调酒吧", "四川省成都市锦江区东大街12号", "成都市", "028-86610007", "30568900", "104079000", "酒吧 休闲娱乐" },
			{ "cd-place-08", "天府健身", "四川省成都市武侯区天府大道北段18号", "成都市", "028-86610008", "30565000", "104066200", "运动健身" },
			{ "cd-place-09", "锦城影院", "四川省成都市锦江区红星路二段30号", "成都市", "028-86610009", "30577000", "104070000", "电影院 休闲娱乐" },
			{ "cd-place-10", "川西酒店", "四川省成都市青羊区顺城大街88号", "成都市", "028-86610010", "30575500", "104060000", "酒店" } };

	private LocalPlaces() {
	}

	/** The places holding the key in the city named (any city when null), in table order. */
	public static List<String[]> inCity(String key, String city) {
		// Search here is a plain substring test over this fixed table, and a null key finds
		// nothing; the Baidu SDK's MKSearch and PoiSearch query Baidu's online place service
		// instead.
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : PLACES) {
			if (key != null && (p[NAME].contains(key) || p[KINDS].contains(key)) && (city == null || p[CITY].contains(city))) {
				found.add(p);
			}
		}
		return found;
	}

	/** The places holding the key within radius metres of the point (degrees), nearest first. */
	public static List<String[]> nearby(String key, final double lat, final double lng, int radius) {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : inCity(key, null)) {
			if (meters(lat, lng, p) <= radius) {
				found.add(p);
			}
		}
		found.sort((a, b) -> Double.compare(meters(lat, lng, a), meters(lat, lng, b)));
		return found;
	}

	/** Page index (0 the first) of the given size; empty past the end. */
	public static <T> List<T> page(List<T> found, int index, int size) {
		List<T> page = new ArrayList<T>();
		for (int i = index * size; i >= 0 && i < found.size() && i < (index + 1) * size; i++) {
			page.add(found.get(i));
		}
		return page;
	}

	/** The place's coordinate in degrees (LAT or LNG). */
	public static double degrees(String[] place, int column) {
		return Integer.parseInt(place[column]) / 1E6;
	}

	private static double meters(double lat, double lng, String[] place) {
		double lat1 = Math.toRadians(lat);
		double lat2 = Math.toRadians(degrees(place, LAT));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(degrees(place, LNG) - lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
