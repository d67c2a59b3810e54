/*
 * Saves and reads notes passed between two accounts in sys_scrip, with fromNo as the sender and
 * toNo as the receiver. Both reads match the pair in either direction, so the same exchange is
 * found whichever account is passed first.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.Scrip;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO: sqlite纸条信息 service
 */
public class ScripService {

	private DBHelper helper;

	public ScripService(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 保存纸条信息
	 *
	 * @param scrip
	 */
	public void saveScrip(Scrip scrip) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Always inserts a new row; nothing checks for an existing note.
		db.execSQL( "insert into sys_scrip(fromNo,toNo,name,content,date) values(?,?,?,?,?)", new Object[] { scrip.getFromNo(), scrip.getToNo(), scrip.getName(), scrip.getContent(), scrip.getDate() } );
		db.close();
	}

	/**
	 * 查询双方之间的纸条信息
	 *
	 * @param meNo
	 * @param togetherNo
	 * @return
	 */
	public List<Scrip> findAllScrips(String meNo, String togetherNo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The four parameters bind as me-to-them and them-to-me, so notes from both sides come
		// back together in ascending id order.
		Cursor cursor = db.rawQuery( " select * from sys_scrip where ((fromNo = ? and toNo = ?) or (fromNo = ? and toNo = ?)) order by id ", new String[] { meNo, togetherNo,togetherNo,meNo } );
		List<Scrip> list = new ArrayList<Scrip>();
		try {

			Scrip dto;
			while ( cursor.moveToNext() ) {
				dto = new Scrip();

				// toNo is never read back, so each returned Scrip carries only the sender, name,
				// content and date.
				int fromno = cursor.getColumnIndex( "fromNo" );
				dto.setFromNo( cursor.getString( fromno ) );

				int name = cursor.getColumnIndex( "name" );
				dto.setName( cursor.getString( name ) );

				int content = cursor.getColumnIndex( "content" );
				dto.setContent( cursor.getString( content ) );

				int date = cursor.getColumnIndex( "date" );
				dto.setDate(cursor.getString(date));
				list.add( dto );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}
		return list;
	}

	public boolean findScripIsExist(String meAccount, String togetherAccount) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(
				" select * from sys_scrip where ((fromNo = ? and toNo = ?) or (fromNo = ? and toNo = ?)) order by id ",
				new String[] { meAccount, togetherAccount, togetherAccount, meAccount }
		);

		try {

			// Returns as soon as one row is seen; the finally block still closes the cursor and
			// database before the value is returned.
			if ( cursor.moveToNext() )
				return true;
			else
				return false;

		} catch ( Exception e ) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}

		// Reached only when the query or the cursor step throws.
		return false;
	}

}
