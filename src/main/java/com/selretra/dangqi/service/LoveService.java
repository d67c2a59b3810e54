/*
 * Records love requests in sys_love as directed meAccount-to-toAccount rows, and classifies the
 * state between two accounts from those rows and sys_friend.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;

public class LoveService {

	private DBHelper helper;

	public LoveService(Context context) {
		helper = new DBHelper(context);
	}

	public void saveRequessMsg(String meNo,String toAccount,String date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into sys_love(meAccount,toAccount,date) values(?,?,?)",
				new Object[] { meNo, toAccount ,date });
		db.close();
	}
	/**
	 * Adds the same directed row as saveRequessMsg, but without a date.
	 */
	public void saveDFMsg(String meDf,String toMe) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into sys_love(meAccount,toAccount) values(?,?)",
				new Object[] { meDf, toMe});
		db.close();
	}
	
	/**
	 * Removes every row in this one direction; a row in the reverse direction stays.
	 */
	public void deleteDFMsg(String meDf,String toMe) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"delete from sys_love where meAccount = ? and toAccount = ? ",
				new Object[] { meDf, toMe});
		db.close();
	}
	
	
	//8代表已经是我的  9已发送邀请  6我未领取   7  我已发送但未回复  -1 异常  
	public int requessLove(String meNo, String toAccount) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		try{
			// Checks run in a fixed order: a friend row wins, then a request from toAccount to
			// meNo, then one from meNo to toAccount. When requests exist in both directions, 9 is
			// returned, not 7.
			String sqlF = " select * from sys_friend where meAccount = ? and account = ?  ";
			cursor = db.rawQuery(sqlF,
					new String[] { meNo ,toAccount});
			
			while (cursor.moveToNext()) {
				return 8;
			}
			
			
			String sql = " select * from sys_love where meAccount = ? and toAccount = ?  ";
			cursor = db.rawQuery(sql,
					new String[] { toAccount ,meNo});
			
			while (cursor.moveToNext()) {
				return 9;
			}
			String sql2 = " select * from sys_love where meAccount = ? and toAccount = ?  ";
			cursor = db.rawQuery(sql2,
					new String[] {meNo ,toAccount});
			
			while (cursor.moveToNext()) {
				return 7;
			}
			// No friend row and no request in either direction.
			return 6;
		}catch(Exception e){
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		// Reached only after a caught exception.
		return -1 ;
	}


}
