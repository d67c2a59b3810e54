/*
 * Keeps a local record of the Wi-Fi networks, each a MAC and SSID, bound to a shop account in the
 * sys_shop_wifi table. Each method opens the database through the DBHelper made in the
 * constructor, runs its statements and closes it before returning. saveBdingList replaces a shop's
 * whole set, findAllBdingWifis reads it back as WifiDTO objects, and the two delete methods remove
 * all entries or one.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.model.ShopBdingWifi;

import java.util.ArrayList;
import java.util.List;

public class BdingWifiService {

	private DBHelper helper;
	
	public BdingWifiService(Context context)
	{
		helper = new DBHelper(context);
	}
	
	public void saveBdingList(List<ShopBdingWifi> list)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Only the first item's shopUserNo picks the rows to wipe, so the list should hold a
		// single shop; an empty list makes get(0) throw before anything changes.
		db.execSQL("delete from sys_shop_wifi where shopUserNo = ?  ", new Object[]{list.get(0).getShopUserNo()});
		
		
		for(ShopBdingWifi item : list )
		{
			db.execSQL("insert into sys_shop_wifi(shopUserNo,mac,ssid) values(?,?,?)", new Object[]{item.getShopUserNo(),item.getMac(),item.getSsid()});
		}
		
		db.close();
	}
	
	public List<WifiDTO> findAllBdingWifis(String shopUserNo)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_shop_wifi where shopUserNo= ?  ", new String[]{shopUserNo});
		
		List<WifiDTO> list = new ArrayList<WifiDTO>();
		
		try {
			
			while(cursor.moveToNext())
			{
				WifiDTO dto = new WifiDTO();
				
				int sun = cursor.getColumnIndex("shopUserNo");
				// The shop number goes into the DTO's account field.
				dto.setAccount(cursor.getString(sun));
				
				int mac = cursor.getColumnIndex("mac");
				dto.setMac(cursor.getString(mac));
				
				int ssid = cursor.getColumnIndex("ssid");
				dto.setSsid(cursor.getString(ssid));
				
				// Every row read here is a stored binding, so each DTO is flagged with 1.
				dto.setIsExist(1);
				
				list.add(dto);
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return list;
	}
	
	public void deleteAllBdingWifis(String shopUserNo)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from sys_shop_wifi where shopUserNo = ?  ", new Object[]{shopUserNo});
		db.close();
	}
	
	public void deleteBdingWifi(String shopUserNo,String mac)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from sys_shop_wifi where shopUserNo = ? and mac = ? ", new Object[]{shopUserNo,mac});
		db.close();
	}
	
	
}
