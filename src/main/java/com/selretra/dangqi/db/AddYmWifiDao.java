/*
 * Keeps locally added Wi-Fi records in LitePal, where saving replaces any row with the same MAC,
 * and queries them by one MAC, by a list of MACs, or all at once.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.model.AddYmWifi;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class AddYmWifiDao {
	public static void saveAddYmWifi(AddYmWifi wifi) {
		deleteByMac(wifi.getMac());
		wifi.save();
	}

	public static List<AddYmWifi> findAddYmWifi(String mac) {
		List<AddYmWifi> list = DataSupport.where("mac = ?", mac).find(AddYmWifi.class);
		return list;
	}

	public static List<AddYmWifi> findAddYmWifi() {
		List<AddYmWifi> list = DataSupport.findAll(AddYmWifi.class);
		return list;
	}

	public static void deleteByMac(String mac) {
		DataSupport.deleteAll(AddYmWifi.class, "mac = ? ", mac);
	}

	public static List<AddYmWifi> findWifisByInMacs(List<String> macs) {
		// A null or empty list returns an empty list without querying.
		if (macs == null || macs.size() < 1) {
			return new ArrayList<AddYmWifi>();
		}
		StringBuffer sb = new StringBuffer();
		// LitePal's where takes the condition first and its bind values after, so the array has
		// one more slot than there are MACs; e.g. two MACs give {"mac in (?,?)", m1, m2}.
		String[] arr = new String[macs.size() + 1];
		sb.append("mac in (");
		for (int i = 0; i < macs.size(); i++) {
			sb.append('?').append(',');
		}
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(")");
		arr[0] = sb.toString();
		for (int i = 0; i < macs.size(); i++) {
			arr[i + 1] = macs.get(i);
		}
		List<AddYmWifi> newsList = DataSupport.where(arr).find(AddYmWifi.class);
		return newsList;
	}

	public static void deleteAll() {
		DataSupport.deleteAll(AddYmWifi.class);
	}

}
