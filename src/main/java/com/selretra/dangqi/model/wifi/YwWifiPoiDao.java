/*
 * Stores YwWifiPoi rows through LitePal's DataSupport, where a row is identified by its mac and
 * uid pair. save inserts only when the pair is absent, while saveForce deletes any stored row for
 * the pair before saving. The findSucess overloads filter on state "1", findShare also needs share
 * "0" and source "1", and updateShare sets share on rows matched by mac and uid. findSync reads up
 * to 100 rows with sync "1" and state "0" or "1". updateSync then sets sync to "9" by the no
 * column.
 */
package com.selretra.dangqi.model.wifi;

import android.content.ContentValues;
import android.util.Log;

import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class YwWifiPoiDao {
    public static void saveForce(YwWifiPoi obj){
    	 if (obj!=null) {
    		  // find returns null when mac or uid is empty, so such a record is saved without any
    		  // delete.
    		  YwWifiPoi wifi = find(obj.getMac(),obj.getUid());
    		  if (wifi!=null) {
				  wifi.delete();
		      }
			  if (obj!=null) {
				  obj.save();
			  }
		  }
    }
	public static List<YwWifiPoi> findWifiSucess(List<String> macs){
    	 if (macs==null||macs.size()<1) {
    		  return new ArrayList<YwWifiPoi>();
 		}
     	StringBuffer sb = new StringBuffer();
     	// Two leading slots: the clause and the state value "1". For macs [a, b]: {" state = ?
     	// and  mac in (?,?)", "1", a, b}.
     	String[] arr = new String[macs.size()+2];
     	sb.append(" state = ?  and  mac in (");
     	for (int i = 0; i < macs.size(); i++) {
     		sb.append('?').append(',');
 		}
     	if (sb.length()>0) {
     		sb.deleteCharAt(sb.length()-1);
 		}
     	sb.append(")");
     	arr[0]=sb.toString();
     	arr[1]="1";
 		for (int i = 0; i < macs.size(); i++) {
 			arr[i+2]=macs.get(i);
 		}
 		// No try here, so query failures reach the caller.
 		List<YwWifiPoi> pois =DataSupport.where(arr).find(YwWifiPoi.class);
         return pois;
    }
	public static List<YwWifiPoi> findSucess(List<String> uids){
    	if (uids==null||uids.size()<1) {
    		return new ArrayList<YwWifiPoi>();
    	}
    	StringBuffer sb = new StringBuffer();
    	// Same layout as findWifiSucess but matched on uid.
    	String[] arr = new String[uids.size()+2];
    	sb.append(" state = ?  and  uid in(");
    	for (int i = 0; i < uids.size(); i++) {
    		sb.append('?').append(',');
    	}
    	if (sb.length()>0) {
    		sb.deleteCharAt(sb.length()-1);
    	}
    	sb.append(")");
    	arr[0]=sb.toString();
    	arr[1]="1";
    	for (int i = 0; i < uids.size(); i++) {
   		 	arr[i+2]=uids.get(i);
    	}
    	List<YwWifiPoi> pois =DataSupport.where(arr).find(YwWifiPoi.class);
    	return pois;
    }
	 
    public static YwWifiPoi  findSucess(String  mac){
        // Several uids may share a mac; only the first matching row is returned.
        List<YwWifiPoi> wifis = DataSupport.where(" mac = ? and state = ? ", mac,"1").find(YwWifiPoi.class);
        return BaseUtil.isEmptyList(wifis)?null:wifis.get(0);
    }
    public static List<YwWifiPoi> findSucess(){
        List<YwWifiPoi> wifis = DataSupport.where(" state = ? ", "1").find(YwWifiPoi.class);
        return wifis;
    }
    public static void save(YwWifiPoi obj){
    	if (obj!=null) {
    		// With an empty mac or uid, find returns null and the record is inserted without a
    		// duplicate check.
    		YwWifiPoi wifi = find(obj.getMac(),obj.getUid());
    		if (wifi==null&&obj!=null) {
    			obj.save();
    		}
		}
    }
    public static YwWifiPoi find(String  mac, String uid) {
    	// Empty mac or uid short-circuits to null without querying.
    	if (StringUtils.isEmpty(mac)) return null;
    	if (StringUtils.isEmpty(uid)) return null;
        List<YwWifiPoi> wifis = DataSupport.where("mac = ? and uid = ? ", mac,uid).find(YwWifiPoi.class);
        return BaseUtil.isEmptyList(wifis)?null:wifis.get(0);
    }
    public static List<YwWifiPoi> findShare(){
    	List<YwWifiPoi> list ;
    	try {
    		list  = new ArrayList<YwWifiPoi>();
    		// The empty list assigned above is replaced by the query result; only a failure falls
    		// back to a fresh empty list.
    		list	= DataSupport.where("state = ? and share = ? and source = ? ", "1","0","1").find(YwWifiPoi.class);
		} catch (Exception e) {
			list  = new ArrayList<YwWifiPoi>();
			e.printStackTrace();
		}
    	return list;
    }
    public static void updateShare(List<YwWifiPoi> objs){
    	if (objs!=null) {
			try {
				for (YwWifiPoi poi : objs) {
					// Marks each record as shared with "1"; updateShare catches its own failures,
					// so one bad record does not stop the loop.
					updateShare(poi, "1");
				}
			} catch (Exception e) {
				Log.e("YwWifiPoiDao", e.getMessage());
			}
		}
    }
    public static void updateShare(YwWifiPoi obj,String share){
		try {
			if (obj==null) {return;}
			// Records without both mac and uid are skipped, since the update matches on that pair.
			if (StringUtils.isEmpty(obj.getMac())) {return;}
			if (StringUtils.isEmpty(obj.getUid())) {return;}
			ContentValues values = new ContentValues();
			// A null or empty share value falls back to "1".
			values.put("share", StringUtils.isEmpty(share)?"1":share);
			DataSupport.updateAll(YwWifiPoi.class, values, " mac = ? and uid = ? " ,obj.getMac(),obj.getUid());
		} catch ( Exception e ) {
			Log.e("YwWifiPoiDao", e.getMessage());
		}
	}
    
    public static  List<YwWifiPoi> findSync() {
    	String sync = "1";
    	String state = "1";
    	String stat0 = "0";
        // State must be "1" or "0"; sorted by id descending and capped at 100 rows.
        List<YwWifiPoi> objs = DataSupport.where("sync = ? and state in (?,?) ", sync,state,stat0).order("id desc ").limit(100).offset(0).find(YwWifiPoi.class);
        return objs;
    }
    public static void  updateSync(List<YwWifiPoi>  objs) {
    	for (YwWifiPoi obj : objs) {
    		 try {
    		 	 ContentValues values = new ContentValues();
    		 	 values.put("sync", "9");
    			 // Matches on the no column, not on the mac and uid pair used elsewhere in this
    			 // class.
    			 DataSupport.updateAll(YwWifiPoi.class, values, "no = ? " ,obj.getNo());
    		 } catch ( Exception e ) {
    		 	 e.printStackTrace();
    		 }
		}
    }
    
    
    
}
