/*
 * Keeps one record per network in sys_wifi, keyed by mac, holding the account, ssid, password,
 * city, shareShop, shareType and an ignore flag. Reads look rows up by one mac, by a list of macs
 * or by account. Writes either replace the row (delete then insert), change single columns or
 * insert-or-update. updateIgnore sets ignore to "1", and saveUpdateWifi and the update branch of
 * saveBeiFenWifis set it back to "0". Each method opens its own handle and closes it when done.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.parameter.AddWifiReq;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

public class WifiService {
	
	private DBHelper helper = null;

	public WifiService(Context context){
		helper = new DBHelper(context);
	}
	
	/**
	 * Returns true as soon as one row with this mac exists. It returns false when there is none or
	 * reading fails.
	 */
	public boolean isExistWifi(String MAC){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_wifi where mac = ? ", new String[]{MAC});
		try {
			while (cursor.moveToNext()) {
				return true;
			}
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return false;
	}
	
	/**
	 * Only the first matching row is read. The method returns null when no row matches or the read
	 * throws.
	 */
	public String findWifiShareType(String mac){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_wifi where mac = ? ", new String[]{mac});
		try {
			while (cursor.moveToNext()) {
				int shareType = cursor.getColumnIndex("shareType"); 
				// a row without shareType but with a shop counts as type "0"
				if(BaseUtil.isEmpty(cursor.getString(shareType))){
					String shop = cursor.getString(cursor.getColumnIndex("shareShop")); 
					if(!BaseUtil.isEmpty(shop)){
						return "0";
					}
				}
				// When shareType and shareShop are both empty, the stored empty shareType is
				// returned as is.
				return cursor.getString(shareType); 
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}
	
	/**
	 * Maps the first row for this mac, or returns null when there is none. The catch returns null
	 * explicitly, and the finally still closes both handles.
	 */
	public WifiDTO findWifi(String mac){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_wifi where mac = ? ", new String[]{mac});
		WifiDTO app = null;
		try {
			while (cursor.moveToNext()) {
				app = new WifiDTO();
				int account = cursor.getColumnIndex("account");
				app.setAccount(cursor.getString(account)); 
				int ssid = cursor.getColumnIndex("ssid");
				app.setSsid(cursor.getString(ssid)); 
				int password = cursor.getColumnIndex("password");
				app.setPassword(cursor.getString(password)); 
				int macIndex = cursor.getColumnIndex("mac");
				app.setMac(cursor.getString(macIndex)); 
				int shareType = cursor.getColumnIndex("shareType");
				app.setShareType(cursor.getString(shareType)); 
				int city = cursor.getColumnIndex("city");
				app.setCity(cursor.getString(city)); 
				int shareShop = cursor.getColumnIndex("shareShop");
				app.setShareShop(cursor.getString(shareShop)); 
				return app;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			cursor.close();
			db.close();
		}
		return app;
	}
	
	
	/**
	 * macSql is spliced into the IN list and macs are bound to it, so macSql needs one placeholder
	 * per element, e.g. "?,?,?" for three macs. Only password, mac, shareShop and ignore are
	 * filled. No match gives an empty list.
	 */
	public List<WifiDTO> findWifis(String macSql,String[] macs){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_wifi where mac in(" + macSql + ")", macs);
		WifiDTO app = null;
		List<WifiDTO> list = new ArrayList<WifiDTO>();
		try {
			while (cursor.moveToNext()) {
				app = new WifiDTO();
				int password = cursor.getColumnIndex("password");
				app.setPassword(cursor.getString(password)); 
				int macIndex = cursor.getColumnIndex("mac");
				app.setMac(cursor.getString(macIndex)); 
				int shareShop = cursor.getColumnIndex("shareShop");
				app.setShareShop(cursor.getString(shareShop)); 
				int ignore = cursor.getColumnIndex("ignore");
				app.setIgnore(cursor.getString(ignore)); 
				list.add(app);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return list;
	}
	
	/**
	 * Fills only account, ssid, mac and shareShop for each row of the account. If reading fails,
	 * the rows mapped so far are returned.
	 */
	public List<Wifi> findMyShareWifis(String meNo){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_wifi where account = ? ", new String[]{meNo});
		List<Wifi> apps = new ArrayList<Wifi>();
		try {
			while (cursor.moveToNext()) {
				Wifi app = new Wifi();
				int account = cursor.getColumnIndex("account");
				app.setAccount(cursor.getString(account)); 
				int ssid = cursor.getColumnIndex("ssid");
				app.setSsid(cursor.getString(ssid)); 
				int mac = cursor.getColumnIndex("mac");
				app.setMac(cursor.getString(mac)); 
				int shareShop = cursor.getColumnIndex("shareShop");
				app.setShareShop(cursor.getString(shareShop)); 
				apps.add(app);
			}
			return apps;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return apps;
	}
	
	/**
	 * Deleting by mac before the insert leaves exactly one row for that mac. The insert does not
	 * set ignore, so the new row gets the column's table default.
	 */
	public void saveWifi(WifiDTO dto){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(" delete from sys_wifi where mac = ? ", new String[]{dto.getMac()});
		db.execSQL("insert into sys_wifi(account,ssid,password, mac,city,shareShop,shareType)  values(?,?,?,?,?,?,?)", 
				 new Object[]{dto.getAccount(),dto.getSsid(),dto.getPassword(), dto.getMac(), dto.getCity(),dto.getShareShop(),dto.getShareType()});
		db.close();
	}
	
	/**
	 * An existing row only gets the new password and ignore reset to "0", and its other columns
	 * stay as they were. A missing row is inserted in full. The return inside the loop still runs
	 * the finally block.
	 */
	public void saveUpdateWifi(WifiDTO dto){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_wifi where mac = ? ", new String[]{dto.getMac()});
		try {
			while (cursor.moveToNext()) {
				db.execSQL("update sys_wifi set password = ?,ignore = ?  where mac = ? ", 
						new Object[]{dto.getPassword(),"0",dto.getMac()});
				return ;
			}
			db.execSQL("insert into sys_wifi(account,ssid,password, mac,city,shareShop,shareType)  values(?,?,?,?,?,?,?)", 
					 new Object[]{dto.getAccount(),dto.getSsid(),dto.getPassword(), dto.getMac(), dto.getCity(),dto.getShareShop(),dto.getShareType()});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
	}
	
	/**
	 * Replaces the row for this mac the same way saveWifi does, taking its values from the request
	 * object.
	 */
	public void biaozhuShop(AddWifiReq dto){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(" delete from sys_wifi where mac = ? ", new String[]{dto.getMac()});
		db.execSQL("insert into sys_wifi(account,ssid,password, mac,city,shareShop,shareType)  values(?,?,?,?,?,?,?)", 
				 new Object[]{dto.getAccount(),dto.getSsid(),dto.getPassword(), dto.getMac(), dto.getCity(),dto.getShareShop(),dto.getShareType()});
		db.close();
	}
	
	/**
	 * Changes only shareShop. If no row has this mac, nothing is written.
	 */
	public void updateShareShop(String mac,String shareShop){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update sys_wifi set shareShop = ?  where mac = ? ", 
				new Object[]{shareShop,mac});
		db.close();
	}
	
	/**
	 * Changes only shareType. If no row has this mac, nothing is written.
	 */
	public void updateShareType(String mac, String shareType){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update sys_wifi set shareType = ?  where mac = ? ", 
				new Object[]{shareType,mac});
		db.close();
	}
	
	/**
	 * Changes only password. If no row has this mac, nothing is written.
	 */
	public void updatePassword(String mac, String password){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update sys_wifi set password = ?  where mac = ? ", 
				new Object[]{password,mac});
		db.close();
	}
	
	/**
	 * The "1" stays until saveUpdateWifi or saveBeiFenWifis writes "0" for the same mac.
	 */
	public void updateIgnore(String mac){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("update sys_wifi set ignore = ?  where mac = ? ", 
				new Object[]{"1",mac});
		db.close();
	}
	
	/**
	 * All rows of meNo are deleted first, so an empty list clears them. The inserted rows use each
	 * item's own account rather than meNo. A failure partway leaves the deleted rows gone and only
	 * the earlier inserts in place.
	 */
	public void saveMyWifiList(String meNo, List<Wifi> dtoList){
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			db.execSQL(" delete from sys_wifi where account = ? ", new String[]{meNo});
			for (Wifi dto : dtoList) {
				db.execSQL("insert into sys_wifi(account,ssid,password, mac,city,shareShop,shareType)  values(?,?,?,?,?,?,?)", 
						 new Object[]{dto.getAccount(),dto.getSsid(),dto.getPassword(), dto.getMac(), dto.getCity(),dto.getShareShop(),dto.getShareType()});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * Each item either updates the rows with its mac or inserts a new one. The method returns true
	 * once the whole list is processed and false if any statement throws.
	 */
	public boolean saveBeiFenWifis(List<Wifi> dtoList){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try {
			for (Wifi dto : dtoList) {
				cursor = db.rawQuery(" select * from sys_wifi where mac = ? ", new String[]{dto.getMac()});
				// For a known mac the update forces shareType and ignore to "0" instead of using
				// the item's shareType. Only the insert branch stores the item's own shareType.
				if(cursor.moveToNext()){
					db.execSQL("update sys_wifi set password = ? ,ignore = ? ,shareShop = ?,shareType = ? where mac = ? ", 
							new Object[]{dto.getPassword(),"0",dto.getShareShop(),"0",dto.getMac()});
				}else{
					db.execSQL("insert into sys_wifi(account,ssid,password, mac,city,shareShop,shareType)  values(?,?,?,?,?,?,?)", 
							 new Object[]{dto.getAccount(),dto.getSsid(),dto.getPassword(), dto.getMac(), dto.getCity(),dto.getShareShop(),dto.getShareType()});
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return false;
	}
	
}
