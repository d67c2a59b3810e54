/*
 * Stores YwShopPoi rows through LitePal's DataSupport, treating uid as the identity of a row.
 * saveList and save insert only records whose uid is not yet stored, looking up existing uids
 * first through findAll or find. findSync reads up to 100 rows whose sync column is "1", highest
 * id first. updateSync sets sync to "9" for each given uid, which drops those rows out of later
 * findSync results.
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

public class YwShopPoiDao  {

	public static void saveList(List<YwShopPoi> objs){
    	if (objs!=null) {
        	try {
            	// findAll returns null when its query fails; the map then stays empty and every
            	// input record is saved.
            	List<YwShopPoi> wifis =findAll(objs);
            	Map<String, YwShopPoi> map = new HashMap<String, YwShopPoi>();
            	if (wifis!=null) {
                	for (YwShopPoi wifi : wifis) {
                		map.put(wifi.getUid(), wifi);
    				}
    			}
            	List<YwShopPoi> saveObjs = new ArrayList<YwShopPoi>();
            	for (YwShopPoi obj : objs) {
            		// Only uids already in the database are skipped; two records with the same uid
            		// inside objs are both saved.
            		if (!map.containsKey(obj.getUid())) {
            			saveObjs.add(obj);
    				}
    			}
				DataSupport.saveAll(saveObjs);
			} catch (Exception e) {
				// Any exception, including one from saveAll, is only printed, and the caller gets
				// no signal.
				e.printStackTrace();
			}
    	}
    }
    public static void save(YwShopPoi obj){
    	if (obj!=null) {
			YwShopPoi shop = find(obj.getUid());
			if (shop==null&&obj!=null) {
				obj.save();
			}
		}
    }
    public static List<YwShopPoi> findAll(List<YwShopPoi> objs){
    	try {
    		if (objs==null||objs.size()<1) {
    			return new ArrayList<YwShopPoi>();
    		}
        	StringBuffer sb = new StringBuffer();
        	// Slot 0 holds the where clause and slots 1..n the bound uids, the varargs form
        	// DataSupport.where takes. For three objects: {" uid in (?,?,?)", uid1, uid2, uid3}.
        	String[] arr = new String[objs.size()+1];
        	sb.append(" uid in (");
        	int len = objs.size();
        	for (int i = 0; i < len; i++) {
        		sb.append('?').append(',');
    		}
        	if (sb.length()>0) {
        		
        		// Drops the trailing comma after the last placeholder; the prefix is already
        		// appended, so the length check always passes.
        		sb.deleteCharAt(sb.length()-1);
    		}
        	sb.append(")");
        	arr[0]=sb.toString();
    		for (int i = 0; i < objs.size(); i++) {
    			arr[i+1]=objs.get(i).getUid();
    		}
    		// Only the uid column is selected, so the returned objects are good for uid checks,
    		// not full data.
    		List<YwShopPoi> rets = DataSupport.select("uid").where(arr).find(YwShopPoi.class);
            return rets;
		} catch (Exception e) {
			 Log.e("YwShopPoiDao", String.valueOf(e.getCause()));
			 // Failure yields null, not an empty list.
			 return null;
		}
    }
    public static  YwShopPoi find(String uid) {
        List<YwShopPoi> shops = DataSupport.where("uid = ?", uid).find(YwShopPoi.class);
        // First matching row, or null when the uid is not stored.
        return BaseUtil.isEmptyList(shops)?null:shops.get(0);
    }
    
    public static   List<YwShopPoi> findSync() {
    	String sync = "1";
        List<YwShopPoi> objs = DataSupport.where("sync = ?", sync).order("id desc ").limit(100).offset(0).find(YwShopPoi.class);
        return objs;
    }
    public static void  updateSync(List<YwShopPoi>  objs) {
    	// Each uid gets its own update and its own try, so one failure does not stop the rest; a
    	// null list throws.
    	for (YwShopPoi obj : objs) {
    		 try {
    		 	 ContentValues values = new ContentValues();
    		 	 values.put("sync", "9");
    			 DataSupport.updateAll(YwShopPoi.class, values, "uid = ? " ,obj.getUid());
    		 } catch ( Exception e ) {
    		 	 e.printStackTrace();
    		 }
		}
    }
}
