/*
 * LitePal storage for Wifi rows looked up by mac, plus WifiLast records per city code and area
 * pair. saveWifi and saveWifiLast delete any row with the same key before saving, which keeps one
 * row per key, while saveWifis saves without deleting. findWifisByInMacs builds a parameterised IN
 * query from a list of macs.
 */
package com.selretra.dangqi.db;

import android.content.ContentValues;

import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.model.WifiLast;
import com.selretra.dangqi.paramater.WifiOccuppyReq;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class WifiDao {

	public static void saveWifi(Wifi wifi){
		// Deleting first leaves a single row for this mac; wifi must be non-null.
		deleteByMac(wifi.getMac());
		wifi.save();
	}

	public static void saveWifis(List<Wifi> list){
		for(Wifi w : list){
			w.save();
		}
	}

	public static void saveWifiLast(WifiLast wl) {
		DataSupport.deleteAll(WifiLast.class, "cityCode = ? and area = ? ", wl.getCityCode(),wl.getArea());
		wl.save();
	}

	public static WifiLast findWifiLast(String cityCode, String area){
		List<WifiLast> list = DataSupport.where("cityCode = ? and area = ? ", cityCode,area).find(WifiLast.class);
		if (BaseUtil.isEmptyList(list))
			return null;
		return list.get(0);
	}

	public static List<Wifi> findWifi(String mac){
		List<Wifi> list = DataSupport.where("mac = ?", mac).find(Wifi.class);
		return list;
	}

	public static List<Wifi> findWifi(){
		List<Wifi> list = DataSupport.findAll(Wifi.class);
		return list;
	}
	
	/**
	 * After a successful occupy, the stored rows of that mac take the shop name.
	 */
	public static void updateWifi(WifiOccuppyReq req){
		ContentValues values = new ContentValues();
		values.put("shareShop", req.getShopName());
		// Every stored row with this mac gets the shop name; no match changes nothing.
		DataSupport.updateAll(Wifi.class, values, "mac = ? ", req.getMac());
	}

	public static void deleteByMac(String mac){
		DataSupport.deleteAll(Wifi.class, "mac = ? ", mac);
	}

	/**
	 * 根据多个mac
	 */
	public static List<Wifi> findWifisByInMacs(List<String> macs){
		if(macs == null || macs.size() < 1){
			return new ArrayList<>();
		}
		StringBuffer sb = new StringBuffer();
		// Slot 0 holds the where clause and slots 1 to n the macs, the argument layout
		// DataSupport.where takes.
		String[] arr = new String[macs.size()+1];
		sb.append("mac in (");
		for(int i=0 ; i<macs.size() ; i++){
			sb.append('?').append(',');
		}
		if(sb.length() > 0){
			// Drops the comma after the last placeholder: macs ["a","b"] give arr = {"mac in
			// (?,?)", "a", "b"}.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(")");
		arr[0] = sb.toString();
		for(int i=0;i<macs.size();i++){
			arr[i+1] = macs.get(i);
		}
		List<Wifi> newsList = DataSupport.where(arr).find(Wifi.class);
		return newsList;
	}
	
	 public static void deleteAll(){
		 DataSupport.deleteAll(Wifi.class);
	 }
}
