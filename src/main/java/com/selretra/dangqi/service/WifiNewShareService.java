/*
 * Caches shared Wi-Fi entries in sys_new_share_wifi. saveNewShareWifis appends rows, and
 * pageFindNewShareWifis reads them by descending wifiId. The paging stops early at a row whose
 * fromId or toId is positive, and updateFromId clears those two markers for one entry.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WifiNewShareService {
	
	private DBHelper helper = null;

	public WifiNewShareService(Context context){
		helper = new DBHelper(context);
	}
	
	
	/**
	 * Setting both markers to 0 for this wifiId stops the row from ending a page in
	 * pageFindNewShareWifis.
	 */
	public void updateFromId(long id){
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_new_share_wifi set fromId = 0, toId = 0 where wifiId = ? ", 
				new String[]{id + ""});
		db.close();
	}
	
	/**
	 * The id and markers are bound as strings, and a null createDate is stored as an empty string.
	 * No existing-row check is made, so saving the same wifiId twice leaves two rows.
	 */
	public void saveNewShareWifis(List<Wifi> list){
		SQLiteDatabase db = helper.getReadableDatabase();
		try {
			for (Wifi dto : list) {
				String date = "";
				if(dto.getCreateDate()!=null){
					date = DateUtil.sdfs.format(dto.getCreateDate());
				}
				db.execSQL(" insert into sys_new_share_wifi ( wifiId,fromId,toId,city,ssid,shareShop,date) values(?,?,?,?,?,?,?)", 
						 new Object[]{dto.getId()+"",dto.getFromId()+"", dto.getToId()+"", dto.getCity(),dto.getSsid(),dto.getShareShop(),date});
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.close();
		}
	}
	
	/**
	 * The offset is (pageNo - 1) * size, e.g. pageNo 1 with size 10 and wifiId 0 runs limit 0,10
	 * over the newest entries. A non-zero wifiId keeps only smaller ids before the offset is
	 * applied.
	 */
	public List<Wifi> pageFindNewShareWifis(int pageNo, int size,long wifiId){
		SQLiteDatabase db = helper.getReadableDatabase();
		int start = (pageNo - 1) * size;
		Cursor cursor = null;
		if(wifiId==0){
			cursor = db.rawQuery(" select * from sys_new_share_wifi ORDER BY wifiId  DESC  limit ?,? ", 
					new String[]{String.valueOf(start),String.valueOf(size)});
		}else{
			cursor = db.rawQuery(" select * from sys_new_share_wifi where wifiId < ? ORDER BY wifiId DESC limit ?,? ", 
					new String[]{wifiId+"",String.valueOf(start),String.valueOf(size)});
		}
		List<Wifi> list = new ArrayList<Wifi>();
		try {
			while (cursor.moveToNext()) {
				Wifi dto = new Wifi();
				dto.setLocalId(cursor.getLong((cursor.getColumnIndex("id"))));
				int wfid = cursor.getColumnIndex("wifiId");
				dto.setId(cursor.getLong(wfid)); 
				int city = cursor.getColumnIndex("city");
				dto.setCity(cursor.getString(city)); 
				int fromId = cursor.getColumnIndex("fromId");
				dto.setFromId(cursor.getLong(fromId));
				int toId = cursor.getColumnIndex("toId");
				dto.setToId(cursor.getLong(toId));
				int ssid = cursor.getColumnIndex("ssid");
				dto.setSsid(cursor.getString(ssid)); 
				int date = cursor.getColumnIndex("date");
				Date createDate = null; 
				if(!BaseUtil.isEmpty(cursor.getString(date))){
					createDate = DateUtil.sdfs.parse(cursor.getString(date));
				}
				dto.setCreateDate(createDate);
				int shareShop = cursor.getColumnIndex("shareShop");
				dto.setShareShop(cursor.getString(shareShop)); 
				list.add(dto);
				// A row with a positive marker is kept and ends the page, so the list can be
				// shorter than size.
				if(dto.getFromId()>0 || dto.getToId()>0 ){
					return list;
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		// This line is reached only after an exception, so it returns null.
		return null;
	}
	
}
