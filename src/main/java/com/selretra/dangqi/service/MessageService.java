/*
 * Stores and reads rows of the sys_message table for one owner account, which each method receives
 * as meNo or account and matches against the meAccount column. Each method opens its own database
 * from the helper built in the constructor and closes it before returning, so no connection is
 * shared between calls. saveMessage always inserts. saveOrUpdateMessage first looks for a row with
 * the same owner, account and msgType and updates that row instead of inserting. Reads copy each
 * row column by column into MessageDTO objects.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.dto.MessageDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO: sqlite消息 service
 */
public class MessageService {

	/**
	 * Created once per service instance; each method asks it for a fresh database.
	 */
	private DBHelper helper;

	public MessageService(Context context) {
		helper = new DBHelper(context);
	}

	// 保存
	public void saveMessage(String meNo, MessageDTO msgdto) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// Parameters bind in column order: meNo fills meAccount, then msgType, account, nickName,
		// content, date, noticeId and headImg come from the DTO. Nothing checks for duplicates, so
		// saving the same conversation twice leaves two rows.
		db.execSQL("insert into sys_message (meAccount,msgType,account,nickName,content,date,noticeId,headImg) values(?,?,?,?,?,?,?,?)",
				new Object[] { meNo,
						msgdto.getMsgType(), msgdto.getAccount(),
						msgdto.getNickName(), msgdto.getContent(),
						msgdto.getDate(), msgdto.getNoticeId(), msgdto.getHeadImg() });
		db.close();
	}

	// 保存0r更新
	public void saveOrUpdateMessage(String meNo, MessageDTO msgdto) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Only whether a row exists matters here; the cursor is advanced once and its columns are
		// never read.
		Cursor cursor = db.rawQuery(" select * from sys_message where meAccount = ? and account = ? and msgType = ? ", new String[] { meNo, msgdto.getAccount(), msgdto.getMsgType() });
		try {
			// The update matches on meAccount, account and msgType, so it rewrites only the
			// rows of the msgType found.
			if (cursor.moveToNext())
				db.execSQL(
						"update sys_message set nickName = ? ,content = ? ,date = ? where meAccount = ? and account = ? and msgType = ? ",
						new Object[] { msgdto.getNickName(),
								msgdto.getContent(), msgdto.getDate(), meNo,
								msgdto.getAccount(), msgdto.getMsgType() }
				);
			else
				db.execSQL("insert into sys_message (meAccount,msgType,account,nickName,content,date,noticeId,headImg) values(?,?,?,?,?,?,?,?)",
						new Object[] { meNo,
								msgdto.getMsgType(), msgdto.getAccount(),
								msgdto.getNickName(), msgdto.getContent(),
								msgdto.getDate(), msgdto.getNoticeId(), msgdto.getHeadImg() });
		} catch (Exception e) {
			// A failed query or write is only logged, so the caller gets no signal and the table
			// may be left unchanged.
			e.printStackTrace();
		} finally{
			// Closing in finally releases the cursor and the database on both the success path and
			// the failure path.
			cursor.close();
			db.close();
		}
	}

	// 查询全部消息
	public List<MessageDTO> findAllMessage(String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows come back in ascending id order, and every matching row becomes one DTO in that
		// order.
		Cursor cursor = db.rawQuery( " select * from sys_message where meAccount = ? order by id ", new String[] { account } );
		List<MessageDTO> list = new ArrayList<MessageDTO>();
		try {
			MessageDTO dto;
			while ( cursor.moveToNext() ) {
				dto = new MessageDTO();
				int intId = cursor.getColumnIndex( "id" );
				dto.setId(cursor.getInt(intId));

				int msgType = cursor.getColumnIndex( "msgType" );
				dto.setMsgType( cursor.getString( msgType ) );

				int account2 = cursor.getColumnIndex( "account" );
				dto.setAccount( cursor.getString( account2 ) );

				int nickName = cursor.getColumnIndex( "nickName" );
				dto.setNickName( cursor.getString( nickName ) );

				int date = cursor.getColumnIndex( "date" );
				dto.setDate(cursor.getString(date));

				int content = cursor.getColumnIndex( "content" );
				dto.setContent( cursor.getString( content ) );

				int noticeId = cursor.getColumnIndex("noticeId");
				dto.setNoticeId(cursor.getString(noticeId));

				int headImg = cursor.getColumnIndex("headImg");
				dto.setHeadImg(cursor.getString(headImg));

				list.add( dto );
			}
		} catch ( Exception e ) {
			// If reading fails partway, the rows mapped so far stay in the list, so the result can
			// be partial rather than empty.
			e.printStackTrace();
		} finally{
			cursor.close();
			db.close();
		}

		return list;

	}

	// 根据id查询消息
	public MessageDTO findMessageDTOById(String meNo, String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_message where meAccount = ? and id = ? ", new String[] { meNo, id });
		// The DTO is created before the query, so when no row matches, an object with no fields
		// set is returned instead of null.
		MessageDTO dto = new MessageDTO();
		try {
			// Every matching row is written into the same DTO, so if several rows match, the last
			// one read wins.
			while (cursor.moveToNext()) {

				int intId = cursor.getColumnIndex("id");
				dto.setId( cursor.getInt(intId) );

				int msgType = cursor.getColumnIndex("msgType");
				dto.setMsgType(cursor.getString(msgType));

				int account = cursor.getColumnIndex("account");
				dto.setAccount(cursor.getString(account));

				int nickName = cursor.getColumnIndex("nickName");
				dto.setNickName(cursor.getString(nickName));

				int date = cursor.getColumnIndex("date");
				dto.setDate(cursor.getString(date));

				int content = cursor.getColumnIndex("content");
				dto.setContent(cursor.getString(content));

				int noticeId = cursor.getColumnIndex("noticeId");
				dto.setNoticeId(cursor.getString(noticeId));

				int headImg = cursor.getColumnIndex("headImg");
				dto.setHeadImg(cursor.getString(headImg));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			cursor.close();
			db.close();
		}

		return dto;
	}

	// 根据id删除消息
	public void delMessageDTOById(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Deletes by row id alone, with no meAccount condition such as the lookup by id uses.
		db.execSQL(" delete from sys_message where id = ?  ", new String[] { id });
		db.close();
	}

	/**
	 * 删除全部消息会话窗口
	 */
	public void delMessageAll(String meNo) {

		SQLiteDatabase db = helper.getWritableDatabase();

		// Removes every message row of this owner in a single statement.
		db.execSQL(" delete from sys_message where meAccount = ? ", new String[] { meNo });

		db.close();

	}

}
