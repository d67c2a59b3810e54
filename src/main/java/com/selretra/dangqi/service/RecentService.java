/*
 * Keeps two tables per owner account meNo. sys_chatmsg holds single chat lines exchanged with a
 * friend, and sys_recent holds a summary row per friend with the latest text, its date and an
 * unread count. The chat methods write and read sys_chatmsg, while saveOrUpdateRecent,
 * updateNewMsgCount and the delete methods keep the summary current. delMessageAll clears both
 * tables for one friend. findAllRecent joins the summary with sys_friend to add a display name.
 * Each call takes its database from the shared helper instead of holding one open.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.Recent;

import java.util.ArrayList;
import java.util.List;

/**
 * @TODO: sqlite数库最近聊天联系人列表 service
 */
public class RecentService {

	private DBHelper helper;

	public RecentService(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 保存聊天信息
	 *
	 * @param meNo
	 * @param chat
	 */
	public void saveChatMsg(String meNo, Chat chat) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// isLeft and isSuccess are stored as Chat supplies them. This method returns nothing, so
		// use saveReturnChatMsgId when the new row's id is needed.
		db.execSQL(
				"insert into sys_chatmsg(meNo,friendNo,content,date,isLeft,isSuccess) values(?,?,?,?,?,?)",
				new Object[] { meNo, chat.getFriendNo(),
						chat.getContent(), chat.getDate(), chat.getIsLeft(), chat.getIsSuccess() }
		);
		db.close();
	}
	
	/**
	 * 保存聊天信息并返回最大id
	 * @param meNo
	 * @param chat
	 */
	public int saveReturnChatMsgId(String meNo, Chat chat) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into sys_chatmsg(meNo,friendNo,content,date,isLeft,isSuccess) values(?,?,?,?,?,?)",
				new Object[] { meNo, chat.getFriendNo(),
						chat.getContent(), chat.getDate(), chat.getIsLeft(), chat.getIsSuccess() }
		);
		// Takes the largest id among this owner and friend's rows. That is the row just inserted,
		// unless an earlier row for the pair already has a larger id.
		Cursor cursor = db.rawQuery(" select * from sys_chatmsg where meNo = ? and friendNo = ? order by id desc ", new String[] { meNo,chat.getFriendNo() });
		// Stays 0 when the query finds no row or throws, so a result of 0 means no id was read.
		int chatMaxId = 0 ;
		
		try {
			if(cursor.moveToNext()){
				chatMaxId = cursor.getInt(cursor.getColumnIndex("id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}
		return chatMaxId;
	}
	
	public void delMessageAll(String meNo,String friendNo) {

		SQLiteDatabase db = helper.getWritableDatabase();

		// Clears the chat lines first and then the friend's summary row, so the friend also drops
		// out of findAllRecent.
		db.execSQL(" delete from sys_chatmsg where meNo = ? and friendNo = ? ",
				new String[] { meNo,friendNo });
		db.execSQL(" delete from sys_recent where meNo = ? and friendNo = ? ",
				new String[] { meNo,friendNo });

		db.close();
	}
	
	/**
	 * 更新消息发送状态
	 *
	 * @param date
	 * @param isSuccess
	 */
	public void updateMsgIsSccess(String date, String isSuccess) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Rows are matched by their date string alone. Every chat row with exactly that date, for
		// any owner or friend, gets the new status.
		db.execSQL(
				"update sys_chatmsg set isSuccess = ?  where date = ? ",
				new Object[] { isSuccess, date }
		);
	}

	/**
	 * 查询聊天信息
	 *
	 * @param meNo
	 * @param friendNo
	 * @return
	 */
	public List<Chat> findAllChat(String meNo, String friendNo) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The list is ordered by ascending id, and each matching row becomes one Chat.
		Cursor cursor = db.rawQuery( " select * from sys_chatmsg where meNo = ? and friendNo = ? order by id ", new String[] { meNo, friendNo } );
		List<Chat> list = new ArrayList<Chat>();
		try {
			Chat chat;
			while ( cursor.moveToNext() ) {
				chat = new Chat();

				int id = cursor.getColumnIndex("id");
				chat.setId(cursor.getInt(id));

				int friendNo2 = cursor.getColumnIndex("friendNo");
				chat.setFriendNo( cursor.getString( friendNo2 ) );

				int content = cursor.getColumnIndex("content");
				chat.setContent(cursor.getString(content));

				int sendDate = cursor.getColumnIndex("date");
				chat.setDate( cursor.getString( sendDate ) );

				int isLeft = cursor.getColumnIndex("isLeft");
				chat.setIsLeft( cursor.getString( isLeft ) );

				int isSuccess = cursor.getColumnIndex( "isSuccess" );
				chat.setIsSuccess( cursor.getString( isSuccess ) );

				list.add( chat );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally{
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 查询聊天信息
	 *
	 * @param meNo
	 * @param friendNo
	 * @return
	 */
	public List<Chat> findPageChat(int pageNo, int size, String meNo, String friendNo) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// pageNo counts from 1. With size 20, page 1 gives offset 0 and page 3 gives offset 40.
		int start = ( pageNo - 1 ) * size;
		// Sorting by descending id puts the newest lines on page 1, and the list keeps that
		// newest-first order. Callers that show oldest first have to reverse it.
		Cursor cursor = db.rawQuery( " select * from sys_chatmsg where meNo = ? and friendNo = ? order by id desc limit ?,? ", new String[] { meNo, friendNo, String.valueOf( start ), String.valueOf( size ) } );
		List<Chat> list = new ArrayList<Chat>();
		try {
			Chat chat;
			while ( cursor.moveToNext() ) {
				chat = new Chat();

				int id = cursor.getColumnIndex("id");
				chat.setId( cursor.getInt( id ) );

				int friendNo2 = cursor.getColumnIndex("friendNo");
				chat.setFriendNo( cursor.getString( friendNo2 ) );

				int content = cursor.getColumnIndex( "content" );
				chat.setContent( cursor.getString( content ) );

				int sendDate = cursor.getColumnIndex( "date" );
				chat.setDate( cursor.getString( sendDate ) );

				int isLeft = cursor.getColumnIndex( "isLeft" );
				chat.setIsLeft( cursor.getString( isLeft ) );

				int isSuccess = cursor.getColumnIndex( "isSuccess" );
				chat.setIsSuccess( cursor.getString( isSuccess ) );

				list.add( chat );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally{
			cursor.close();
			db.close();
		}
		return list;
	}

	/**
	 * 保存recent
	 *
	 * @param recent
	 */
	public void saveRecent(String meNo, Recent recent) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// count is stored as its decimal string, so 3 becomes "3". The row is inserted even if one
		// already exists for this friend.
		db.execSQL(
				"insert into sys_recent(meNo,friendNo,newMsg,date,count) values(?,?,?,?,?)",
				new Object[] { meNo, recent.getFriendNo(), recent.getNewMsg(), recent.getDate(),"" + recent.getCount() }
		);
		db.close();
	}

	/**
	 * 更新recent
	 *
	 * @param recent
	 */
	public void updateRecent(String meNo, Recent recent) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Overwrites the friend's summary with the count exactly as given. saveOrUpdateRecent
		// instead derives the count from the stored value.
		db.execSQL(
				"update sys_recent set newMsg = ? ,date = ? ,count = ? where meNo = ? and friendNo = ? ",
				new Object[] { recent.getNewMsg(), recent.getDate(),"" + recent.getCount(), meNo,
						recent.getFriendNo() }
		);
	}

	/**
	 * 清空recent表中消息数目
	 *
	 * @param meNo
	 * @param friendNo
	 */
	public void updateNewMsgCount(String meNo, String friendNo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// Resets the unread count to "0" and leaves newMsg and date unchanged.
		db.execSQL(
				"update sys_recent set count = ? where meNo = ? and friendNo = ? ",
				new Object[] { "0", meNo, friendNo }
		);
	}
	
	/**
	 * 删除recent
	 *
	 * @param meNo
	 * @param friendNo
	 */
	public void delRendByFriendNo(String meNo, String friendNo) {
		SQLiteDatabase db = helper.getWritableDatabase();

		// Removes only the summary row and leaves that friend's chat lines in sys_chatmsg.
		db.execSQL(
				" delete from sys_recent where meNo = ? and friendNo = ?  ",
				new String[] { meNo, friendNo }
		);

		db.close();
	}
	
	/**
	 * 删除recent
	 *
	 * @param id
	 */
	public void delRendById(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		
		// Deletes by row id alone, with no owner condition.
		db.execSQL(
				" delete from sys_recent where id = ?  ",
				new String[] { id }
		);
		
		db.close();
	}

	/**
	 * 保存或更新recent
	 *
	 * @param meNo
	 * @param recent
	 */
	public void saveOrUpdateRecent(String meNo, Recent recent) {

		SQLiteDatabase db = helper.getWritableDatabase();
		// A match means this owner already has a summary row for the friend, and the branch below
		// updates that row instead of adding one.
		Cursor c = db.rawQuery( "select * from sys_recent where meNo = ? and friendNo = ?  ", new String[] { meNo, recent.getFriendNo() } );

		try {
			if ( c.moveToFirst() ) {
				// On the -1 path the stored count is reset to "0" rather than left as it was.
				if ( recent.getCount() == -1 ) {// 不计数
					db.execSQL( "update sys_recent set newMsg = ? ,date = ? ,count = ? where meNo = ? and friendNo = ? ", new Object[] { recent.getNewMsg(), recent.getDate(), "0", meNo, recent.getFriendNo() } );
				} else {
					// Any count other than -1 is ignored apart from choosing this branch: the
					// stored count is read and increased by one, so a stored 4 becomes "5".
					int count = c.getInt( c.getColumnIndex( "count" ) );
					db.execSQL( "update sys_recent set newMsg = ? ,date = ? ,count = ? where meNo = ? and friendNo = ? ", new Object[] { recent.getNewMsg(), recent.getDate(), "" + ( count + 1 ), meNo, recent.getFriendNo() } );
				}
			} else {
				// A new entry starts at 0 when the message is not counted, otherwise at 1.
				db.execSQL( "insert into sys_recent(meNo,friendNo,newMsg,date,count) values(?,?,?,?,?)", new Object[] { meNo, recent.getFriendNo(), recent.getNewMsg(), recent.getDate(), recent.getCount() == -1 ? "0" : "1" } );

			}
		} catch ( Exception e ) {
			e.printStackTrace();
		} finally{
			c.close();
			db.close();
		}

	}

	/**
	 * 查询最近联系人
	 *
	 * @param meNo
	 *            当前用户账号
	 * @return
	 */
	public List<Recent> findAllRecent(String meNo) {
		SQLiteDatabase db = helper.getReadableDatabase();
		// The left join keeps summary rows whose friendNo matches no sys_friend account, and
		// niceName then reads as null. No order by is given, so rows come in the order SQLite
		// returns them.
		Cursor cursor = db.rawQuery( " select newMsg,date,friendNo,count,niceName from ((select * from sys_recent where meNo = ? ) r LEFT JOIN (select * from sys_friend) f  ON r.friendNo = f.account)", new String[] { meNo } );
		List<Recent> list = new ArrayList<Recent>();
		try {
			Recent recent;
			while ( cursor.moveToNext() ) {
				recent = new Recent();
				int content = cursor.getColumnIndex( "newMsg" );
				recent.setNewMsg( cursor.getString( content ) );

				int sendDate = cursor.getColumnIndex( "date" );
				recent.setDate( cursor.getString( sendDate ) );

				int friendNo = cursor.getColumnIndex( "friendNo" );
				recent.setFriendNo( cursor.getString( friendNo ) );

				int count = cursor.getColumnIndex( "count" );
				// count was written as text and is read with getInt, which SQLite converts, so "5"
				// gives 5.
				recent.setCount( cursor.getInt( count ) );

				int friendname = cursor.getColumnIndex( "niceName" );
				recent.setFriendName( cursor.getString( friendname ) );

				list.add( recent );
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}finally{
			cursor.close();
			db.close();
		}
		return list;
	}

}
