/*
 * Stores YwWifi rows through LitePal's DataSupport, treating mac as the identity of a row.
 * saveList and save insert only records whose mac is not yet stored, using findAll or find for the
 * lookup. findSync reads up to 100 rows with sync "1", highest id first. updateSync sets sync to
 * "9" per mac, removing those rows from later findSync results.
 */
package com.selretra.dangqi.model.wifi;

import android.content.ContentValues;
import android.util.Log;

import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class YwWifiDao {
	
	public static void saveList(List<YwWifi>  objs){
		if (objs!=null) {
			// A null result from a failed lookup leaves the map empty, so every input record is
			// saved.
			List<YwWifi> wifis =findAll(objs);
			Map<String, YwWifi> wifiMap = new HashMap<String, YwWifi>();
			if (wifis!=null) {
				for (YwWifi wifi : wifis) {
					wifiMap.put(wifi.getMac(), wifi);
				}
			}
			List<YwWifi> saveObjs = new ArrayList<YwWifi>();
        	for (YwWifi obj : objs) {
	    		// Duplicate macs within objs are not filtered against each other.
	    		if (!wifiMap.containsKey(obj.getMac())) {
	    			saveObjs.add(obj);
				}
			}
        	// Unlike YwShopPoiDao.saveList, there is no try here, so a save failure reaches the
        	// caller.
        	DataSupport.saveAll(saveObjs);
		}
	}
    public static void save(YwWifi obj){
    	if (obj!=null) {
			YwWifi wifi = find(obj.getMac());
			if (wifi==null&&obj!=null) {
				obj.save();
			}
		}
    }
    public static List<YwWifi> findAll(List<YwWifi> objs){
    	try {
    		if (objs==null||objs.size()<1) {
    			return new ArrayList<YwWifi>();
    		}
        	StringBuffer sb = new StringBuffer();
        	// Slot 0 is the clause and slots 1..n the macs. For two: {" mac in (?,?)", mac1,
        	// mac2}.
        	String[] arr = new String[objs.size()+1];
        	sb.append(" mac in (");
        	for (int i = 0; i < objs.size(); i++) {
        		sb.append('?').append(',');
    		}
        	if (sb.length()>0) {
        		sb.deleteCharAt(sb.length()-1);
    		}
        	sb.append(")");
        	arr[0]=sb.toString();
    		for (int i = 0; i < objs.size(); i++) {
    			arr[i+1]=objs.get(i).getMac();
    		}
    		// Only the mac column is loaded, enough for the membership check in saveList.
    		List<YwWifi> wifis =DataSupport.select("mac").where(arr).find(YwWifi.class);
    		
            return wifis;
		} catch (Exception e) {
			 Log.e("YwWifiDao", String.valueOf(e.getCause()));
			 // Failure yields null, not an empty list.
			 return null;
		}
    }
    
    public static  YwWifi find(String mac) {
        List<YwWifi> wifis = DataSupport.where("mac = ?", mac).find(YwWifi.class);
        return BaseUtil.isEmptyList(wifis)?null:wifis.get(0);
    }
    public static   List<YwWifi> findSync() {
    	String sync = "1";
        // Capped at 100 rows per call; remaining rows appear on later calls once these are marked
        // "9".
        List<YwWifi> objs = DataSupport.where("sync = ?", sync).order("id desc ").limit(100).offset(0).find(YwWifi.class);
        return objs;
    }
    public static void  updateSync(List<YwWifi>  objs) {
    	// One update per mac, each failure caught separately; a null list throws.
    	for (YwWifi obj : objs) {
    		 try {
    		 	 ContentValues values = new ContentValues();
    		 	 values.put("sync", "9");
    			 DataSupport.updateAll(YwWifi.class, values, "mac = ? " ,obj.getMac());
    		 } catch ( Exception e ) {
    		 	 e.printStackTrace();
    		 }
		}
    }
}
