/*
 * Keeps shop records in sys_shop_table and each shop's messages in a per-shop table whose name the
 * caller passes in, all through one DBHelper built from the Context. createTable inserts the shop
 * row and then has the helper create that shop's message table, so it has to run before
 * saveShopMsgs or pageFindShopMsgs use that table. Message rows carry fromId/toId markers.
 * pageFindShopMsgs ends a page at the first row whose markers are positive, and updateFromId sets
 * them back to zero. Each method opens a database handle through the helper and closes it at the
 * end.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.model.ShopTable;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopMessageService {

	private DBHelper helper = null;
	
	public ShopMessageService(Context context){
		helper = new DBHelper(context);
	}
	
	/**
	 * type 0 matches on the mac column and any other type matches on shopUserNo, e.g. type 1 with
	 * "S01" runs where shopUserNo = 'S01'. Only the first matching row is mapped, because the loop
	 * returns on its first pass. The method returns null when no row matches or reading fails.
	 */
	public ShopTable findIsExistTable(int type,String param){
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		if(type==0){
			cursor = db.rawQuery(" select * from sys_shop_table where mac = ? ", new String[]{param});
		}else{
			cursor = db.rawQuery(" select * from sys_shop_table where shopUserNo = ? ", new String[]{param});
		}
		ShopTable app = new ShopTable();
		try {
			while (cursor.moveToNext()) {
				int mac = cursor.getColumnIndex("mac");
				app.setMac(cursor.getString(mac)); 
				int shopUserNo = cursor.getColumnIndex("shopUserNo");
				app.setShopUserNo(cursor.getString(shopUserNo)); 
				int shopName = cursor.getColumnIndex("shopName");
				app.setShopName(cursor.getString(shopName));
				int shopRemark = cursor.getColumnIndex("shopRemark");
				app.setShopRemark(cursor.getString(shopRemark));
				return app;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block also runs on the early return inside the loop, so the cursor and
			// db are closed on that path too.
			cursor.close();
			db.close();
		}
		return null;
	}
	
	/**
	 * The insert and createShopMsgTable share the same open handle, keyed by the new row's
	 * shopUserNo, and the handle is closed only after both have run.
	 */
	public void createTable(ShopTable st){
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" insert into sys_shop_table(mac,shopUserNo,shopName,shopRemark) values(?,?,?,?)", 
				new Object[]{st.getMac(),st.getShopUserNo(),st.getShopName(),st.getShopRemark()});
		helper.createShopMsgTable(db, st.getShopUserNo());
		db.close();
	}
	
	/**
	 * Rows are matched by shopUserNo, and only the name and remark change; mac is left as stored.
	 */
	public void updateTable(ShopTable st){
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update sys_shop_table set shopName = ?, shopRemark = ? where shopUserNo = ? ", 
				new String[]{st.getShopName(),st.getShopRemark(),st.getShopUserNo()});
		db.close();
	}
	
	/**
	 * Each id gets its own delete statement. The table name is joined into the SQL text because
	 * SQLite cannot bind identifiers as parameters. An empty list only opens and closes the
	 * database.
	 */
	public void delShopMessageById(List<Long> delIds, String tableName){
		SQLiteDatabase db = helper.getReadableDatabase();
		for (Long msgId : delIds) {
			db.execSQL(" delete from " + tableName + "  where msgId = ? ", 
					new String[]{msgId + ""});
		}
		db.close();
	}
	
	/**
	 * Zeroing both markers means this message no longer ends a page early in pageFindShopMsgs.
	 */
	public void updateFromId(long msgId, String tableName){
		SQLiteDatabase db = helper.getReadableDatabase();
		db.execSQL(" update " + tableName + " set fromId = 0, toId = 0 where msgId = ? ", 
				new String[]{msgId + ""});
		db.close();
	}
	
	/**
	 * Every row is stored with meNo as meAccount. A null date is stored as an empty string, which
	 * pageFindShopMsgs reads back as no date. If an insert throws, the loop stops there and the
	 * rows already inserted stay, because no transaction wraps them.
	 */
	public void saveShopMsgs(String meNo, String tableName,List<ShopMessage> list){
			SQLiteDatabase db = helper.getReadableDatabase();
			try {
				for (ShopMessage dto : list) {
					String date = "";
					if(dto.getDate()!=null){
						date = DateUtil.sdfs.format(dto.getDate());
					}
					db.execSQL(" insert into " + tableName + " ( meAccount,msgId,shopUserNo,content, fromId,toId,img_one,img_two,img_three,img_four, img_five,img_six,date) values(?,?,?,?,?,?,?,?,?,?,?,?,?)", 
							new Object[]{meNo,dto.getId(),dto.getShopUserNo(),dto.getContent(),dto.getFromId(),dto.getToId(),
							dto.getImageOne(),dto.getImageTwo(),dto.getImageThree(),dto.getImageFour(),dto.getImageFive(),dto.getImageSix(),date});
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.close();
			}
	}
	
	/**
	 * The offset is (pageNo - 1) * size, so pageNo 2 with size 20 gives limit 20,20, which is rows
	 * 21 to 40 by descending msgId. With msgid 0 paging starts from the newest message. A non-zero
	 * msgid keeps only rows below it, and the offset still applies on top of that filter.
	 */
	public List<ShopMessage> pageFindShopMsgs(int pageNo, int size,long msgid, String tableName){
		SQLiteDatabase db = helper.getReadableDatabase();
		int start = (pageNo - 1) * size;
		Cursor cursor = null;
		if(msgid == 0){
			cursor = db.rawQuery(" select * from " 
							+ tableName 
							+ " order by msgId desc limit ?,? ", 
							new String[]{String.valueOf(start),String.valueOf(size)});
		}else{
			cursor = db.rawQuery(" select * from " 
					+ tableName 
					+ " where msgId < ? order by msgId  desc limit ?,? ", 
					new String[]{msgid + "",String.valueOf(start),String.valueOf(size)});
		}
		List<ShopMessage> msgList = new ArrayList<ShopMessage>();
		try {
			while (cursor.moveToNext()) {
				ShopMessage dto = new ShopMessage();
				dto.setLocalId(cursor.getLong((cursor.getColumnIndex("id"))));
				int msgId = cursor.getColumnIndex("msgId");
				dto.setId(cursor.getLong(msgId)); 
				int shopUserNo = cursor.getColumnIndex("shopUserNo");
				dto.setShopUserNo(cursor.getString(shopUserNo)); 
				int content = cursor.getColumnIndex("content");
				dto.setContent(cursor.getString(content)); 
				int img_one = cursor.getColumnIndex("img_one");
				dto.setImageOne(cursor.getString(img_one)); 
				int img_two = cursor.getColumnIndex("img_two");
				dto.setImageTwo(cursor.getString(img_two)); 
				int img_three = cursor.getColumnIndex("img_three");
				dto.setImageThree(cursor.getString(img_three)); 
				int img_four = cursor.getColumnIndex("img_four");
				dto.setImageFour(cursor.getString(img_four)); 
				int img_five = cursor.getColumnIndex("img_five");
				dto.setImageFive(cursor.getString(img_five)); 
				int img_six = cursor.getColumnIndex("img_six");
				dto.setImageSix(cursor.getString(img_six)); 
				int date = cursor.getColumnIndex("date");
				// An empty date column leaves the message's date null instead of trying to parse
				// it.
				if(!BaseUtil.isEmpty(cursor.getString(date))){
					dto.setDate(DateUtil.sdfs.parse(cursor.getString(date)));
				}
				int fromId = cursor.getColumnIndex("fromId");
				dto.setFromId(cursor.getLong(fromId));
				int toId = cursor.getColumnIndex("toId");
				dto.setToId(cursor.getLong(toId));
				msgList.add(dto);
				// The row with a positive marker is added first and then ends the page. For
				// example, with size 20, if the third row has fromId 5, a list of three is
				// returned.
				if(dto.getFromId()>0 || dto.getToId()>0 ){
					return msgList;
				}
			}
			return msgList;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		// This line is reached only when reading threw, so callers get null instead of a partial
		// list.
		return null;
	}
	
}
