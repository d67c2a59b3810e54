/*
 * Works with two local tables. sys_shop_history records each mac value per account, with the date
 * it was last saved. sys_history_msg caches shop messages so they can be read back page by page.
 * saveUpdateWifi inserts or updates by account and mac, and findAllShopHistory lists those macs.
 * saveShopHistoryMsgs writes a batch of ShopMessage rows, and pageFindShopHistoryMsgs reads them
 * back newest msgId first. updateFromId zeroes fromId and toId on one cached message, which
 * matters because the page reader stops at the first message where either value is above zero.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO: sqlite商家历史消息 service
 */
public class ShopHistoryService {

	private DBHelper helper;

	public ShopHistoryService(Context context) {
		helper = new DBHelper(context);
	}

	// 保存0r更新
	public void saveUpdateWifi(String account,String mac,String date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A match on account and mac updates only the date, so that method never creates a second
		// row for the same pair.
		Cursor cursor = db.rawQuery(" select * from sys_shop_history where account = ? and mac = ? ", new String[] { account,mac });
		try {
			if (cursor.moveToNext())
				db.execSQL(
						"update sys_shop_history set date = ? where account = ? and mac = ? ",
						new Object[] { date, account, mac }
				);
			else
				db.execSQL(
						"insert into sys_shop_history(account,mac,date) values(?,?,?)",
						new Object[] { account, mac, date }
				);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			cursor.close();
			db.close();
		}	
	}

	// 查询
	public List<String> findAllShopHistory(String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// No order by is given, so the macs come back in the order SQLite returns them.
		Cursor cursor = db.rawQuery( " select * from sys_shop_history where account = ? ", new String[] { account } );
		List<String> list = new ArrayList<String>();
		try {

			while ( cursor.moveToNext() ) {

				int mac = cursor.getColumnIndex( "mac" );

				list.add( cursor.getString( mac ) );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}

		return list;
	}
	
	

	/**
	 * 修改
	 *
	 * @param msgId
	 */
	public void updateFromId( long msgId ) {

		SQLiteDatabase db = helper.getReadableDatabase();

		// Once both values are 0, this message no longer ends a page in pageFindShopHistoryMsgs.
		db.execSQL(
				" update sys_history_msg set fromId = 0, toId = 0 where msgId = ? ",
				new String[] { "" + msgId }
		);

		db.close();

	}

	/**
	 * 保存聊天信息
	 * 
	 * @param meAcount
	 * @param shopMsgs
	 */
	public void saveShopHistoryMsgs(String meAcount, List<ShopMessage> shopMsgs) {
		SQLiteDatabase db = helper.getReadableDatabase();

		// Reset on every pass, so a message with a null date stores "" instead of the previous
		// message's date.
		String date = "";
		try {
			// Each message is a separate insert with no check on msgId. Saving the same batch
			// twice leaves two copies, and an exception stops the loop with the earlier rows
			// already saved.
			for ( ShopMessage msg : shopMsgs ) {
				date = "";
				if ( msg.getDate() != null )
					date = DateUtil.sdfs.format( msg.getDate() );

				db.execSQL(
						" insert into sys_history_msg( meAccount,msgId,shopUserNo,shopName,content, fromId,toId,img_one,img_two,img_three,img_four, img_five,img_six,date) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { meAcount, msg.getId(), msg.getShopUserNo(), msg.getShopName(), msg.getContent(), msg.getFromId(), msg.getToId(), msg.getImageOne(), msg.getImageTwo(), msg.getImageThree(), msg.getImageFour(), msg.getImageFive(), msg.getImageSix(), date }
				);

			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally{
			db.close();
		}


	}

	/**
	 * 分页查询
	 *
	 * @param pageNo
	 * @param size
	 * @return
	 */
	public List<ShopMessage> pageFindShopHistoryMsgs( int pageNo, int size, long msgid ) {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		// Zero-based row offset: pageNo 2 with size 10 skips 10 rows.
		int start = ( pageNo - 1 ) * size;


		// msgid 0 reads from the newest message. Any other value keeps only rows with a smaller
		// msgId and still applies the offset, so msgid 500, pageNo 2 and size 10 skips the first
		// 10 rows below 500.
		if ( msgid == 0 )
			cursor = db.rawQuery(
					" select * from sys_history_msg order by msgId desc limit ?,? ",
					new String[] { String.valueOf( start ), String.valueOf( size ) }
			);
		else
			cursor = db.rawQuery(
					" select * from sys_history_msg where msgId < ? order by msgId  desc limit ?,? ",
					new String[] { msgid + "", String.valueOf( start ), String.valueOf( size ) }
			);

		List<ShopMessage> msgList = new ArrayList<ShopMessage>();

		ShopMessage dto = null;
		try {
			while ( cursor.moveToNext() ) {
				dto = new ShopMessage();
				// The local row id is kept apart from msgId, which is the message's own id as
				// stored by saveShopHistoryMsgs.
				dto.setLocalId( cursor.getLong(  cursor.getColumnIndex( "id" ) ) );

				int msgId = cursor.getColumnIndex( "msgId" );
				dto.setId( cursor.getLong( msgId ) );

				int shopUserNo = cursor.getColumnIndex( "shopUserNo" );
				dto.setShopUserNo( cursor.getString( shopUserNo ) );

				int shopName = cursor.getColumnIndex( "shopName" );
				dto.setShopName( cursor.getString( shopName ) );

				int content = cursor.getColumnIndex( "content" );
				dto.setContent( cursor.getString( content ) );

				int fromId = cursor.getColumnIndex( "fromId" );
				dto.setFromId( cursor.getLong( fromId ) );

				int toId = cursor.getColumnIndex( "toId" );
				dto.setToId( cursor.getLong( toId ) );

				int img_one = cursor.getColumnIndex( "img_one" );
				dto.setImageOne( cursor.getString( img_one ) );

				int img_two = cursor.getColumnIndex( "img_two" );
				dto.setImageTwo( cursor.getString( img_two ) );

				int img_three = cursor.getColumnIndex( "img_three" );
				dto.setImageThree( cursor.getString( img_three ) );

				int img_four = cursor.getColumnIndex( "img_four" );
				dto.setImageFour( cursor.getString( img_four ) );

				int img_five = cursor.getColumnIndex( "img_five" );
				dto.setImageFive( cursor.getString( img_five ) );

				int img_six = cursor.getColumnIndex( "img_six" );
				dto.setImageSix( cursor.getString( img_six ) );

				int date = cursor.getColumnIndex( "date" );
				// Empty or missing date text leaves the DTO's date unset instead of parsing it.
				if ( !BaseUtil.isEmpty( cursor.getString( date ) ) ) {
					dto.setDate( DateUtil.sdfs.parse( cursor.getString( date ) ) );
				}
				// The message is added before the fromId/toId check, so the message that stops the
				// page is the last one in it. A page can therefore hold fewer than size rows even
				// when more remain.
				msgList.add( dto );

				// 遇到带有fromId或toId的消息即停止
				if ( dto.getFromId() > 0 || dto.getToId() > 0 )
					break;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			// Any exception, including a date that fails to parse, returns null rather than a
			// partial list. The finally block still closes the cursor and the database.
			return null;
		}finally{
			cursor.close();
			db.close();
		}

		return msgList;

	}

}
