/*
 * Stores group chat data locally in three SQLite tables: sys_group_chatuser holds a nickname and
 * avatar per sender friendNo, sys_group_chatmsg holds the messages, and sys_group_chatsetting
 * holds settings rows looked up by meNo and mac. Saving a message first inserts or refreshes its
 * sender in the user table and then appends the message, and findPageChat joins the two back
 * together one page at a time. The setting updaters only run UPDATE, so a settings row has to be
 * created with saveGroupSetting before they have any effect. Each method opens its own database
 * from the helper and closes it before returning.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.GroupChat;
import com.selretra.dangqi.model.GroupSetting;

import java.util.ArrayList;
import java.util.List;

public class GroupChatService {

	private DBHelper helper;

	public GroupChatService(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * The sender lookup matches on friendNo alone, so one user row serves that sender in every
	 * group and for every meNo, and the latest message's nickname and avatar overwrite the stored
	 * ones.
	 */
	public void saveGroupChatMsg(String meNo, GroupChat c) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursorUser = db
				.rawQuery(
						" select * from sys_group_chatuser where friendNo = ? ",
						new String[] { c.getFriendNo() });

		try {

			if (cursorUser.moveToNext()) {
				db.execSQL(
						" update sys_group_chatuser set nickName = ? , headImg = ? where friendNo = ? ",
						new String[] { c.getNickName(), c.getHeadImg(),
								c.getFriendNo() });
			} else {
				db.execSQL(
						" insert into sys_group_chatuser(mac,friendNo,nickName,headImg) values(?,?,?,?)",
						new Object[] { c.getMac(), c.getFriendNo(),
								c.getNickName(), c.getHeadImg() });
			}

			// Shares the try block with the sender step, so it is skipped if that step throws.
			db.execSQL(
					" insert into sys_group_chatmsg(meNo,mac,friendNo,content,date,isLeft,isSuccess) values(?,?,?,?,?,?,?)",
					new Object[] { meNo, c.getMac(), c.getFriendNo(),
							c.getContent(), c.getDate(), c.getIsLeft(),
							c.getIsSuccess() });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorUser.close();
			db.close();
		}
	}

	/**
	 * Makes the same writes as saveGroupChatMsg, then returns an id for the message, or 0 when no
	 * row is found or any step throws.
	 */
	public int saveReturnGroupChatMsgId(String meNo, GroupChat c) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursorUser = db
				.rawQuery(
						" select * from sys_group_chatuser where friendNo = ? ",
						new String[] { c.getFriendNo() });

		Cursor cursor = null;

		try {
			if (cursorUser.moveToNext()) {
				db.execSQL(
						" update sys_group_chatuser set nickName = ? , headImg = ? where friendNo = ? ",
						new String[] { c.getNickName(), c.getHeadImg(),
								c.getFriendNo() });
			} else {
				db.execSQL(
						" insert into sys_group_chatuser(mac,friendNo,nickName,headImg) values(?,?,?,?)",
						new Object[] { c.getMac(), c.getFriendNo(),
								c.getNickName(), c.getHeadImg() });
			}
			db.execSQL(
					" insert into sys_group_chatmsg(meNo,mac,friendNo,content,date,isLeft,isSuccess) values(?,?,?,?,?,?,?)",
					new Object[] { meNo, c.getMac(), c.getFriendNo(),
							c.getContent(), c.getDate(), c.getIsLeft(),
							c.getIsSuccess() });

			// On the same connection, reads back the highest id stored for this meNo and mac.
			// Right after the insert, that is the new message as long as ids grow with each
			// insert.
			cursor = db
					.rawQuery(
							" select * from sys_group_chatmsg where meNo = ? and mac = ? order by id desc ",
							new String[] { meNo, c.getMac() });

			while (cursor.moveToNext()) {
				int idx = cursor.getColumnIndex("id");
				return cursor.getInt(idx);
			}
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursorUser.close();
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
		return 0;
	}

	/**
	 * Inserts a new settings row without checking for an existing one; count is not set here.
	 */
	public void saveGroupSetting(GroupSetting gs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				" insert into sys_group_chatsetting(meNo,mac,flagTxt,date,isClose,groupName) values(?,?,?,?,?,?)",
				new Object[] { gs.getAccount(), gs.getMac(), gs.getFlagTxt(),
						gs.getDate(), gs.getIsClose(), gs.getGroupName() });
		db.close();
	}

	/**
	 * Reads count from the first settings row for the pair; no row, or a failed read, gives 0.
	 */
	public int findGroupMsgCount(String meNo, String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_group_chatsetting where meNo = ? and mac = ? ",
						new String[] { meNo, mac });
		try {
			while (cursor.moveToNext()) {

				int idx = cursor.getColumnIndex("count");
				return cursor.getInt(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}

		return 0;
	}

	/**
	 * With isBack true, count is reset to 0 without a read. Otherwise the stored count is read and
	 * incremented, so 3 becomes 4. With no settings row, 1 is computed but the UPDATE matches
	 * nothing, so no row is created.
	 */
	public void updateGroupMsgCount(String meNo, String mac, boolean isBack) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		int count = 0;
		try {
			if (!isBack) {
				cursor = db
						.rawQuery(
								" select * from sys_group_chatsetting where meNo = ? and mac = ? ",
								new String[] { meNo, mac });
				if (cursor.moveToNext()) {

					count = cursor.getInt(cursor.getColumnIndex("count"));
				}
				count++;
			}

			db.execSQL(
					" update sys_group_chatsetting set count = ? where meNo = ? and mac = ? ",
					new Object[] { count, meNo, mac });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			db.close();
		}
	}

    /**
     * Returns "" when no settings row exists or the read throws.
     */
    public String findGroupName(String meNo, String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_group_chatsetting where meNo = ? and mac = ? ",
						new String[] { meNo, mac });
		try {
			while (cursor.moveToNext()) {

				int idx = cursor.getColumnIndex("groupName");
				return cursor.getString(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}

		return "";
	}
    
    /**
     * Returns "1" rather than null when no settings row exists.
     */
    public String findGroupIsClose(String meNo, String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_group_chatsetting where meNo = ? and mac = ? ",
						new String[] { meNo, mac });
		try {
			while (cursor.moveToNext()) {

				int idx = cursor.getColumnIndex("isClose");
				return cursor.getString(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}

		return "1";
	}
    
    /**
     * Returns "0" when no settings row exists.
     */
    public String findGroupFlagTxt(String meNo, String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_group_chatsetting where meNo = ? and mac = ? ",
						new String[] { meNo, mac });
		try {
			while (cursor.moveToNext()) {

				int idx = cursor.getColumnIndex("flagTxt");
				return cursor.getString(idx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}

		return "0";
	}
    
    /**
     * Returns null when no settings row exists; otherwise only flagTxt and date are filled in.
     */
    public GroupSetting findGroupSetting(String meNo, String mac) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_group_chatsetting where meNo = ? and mac = ? ",
						new String[] { meNo, mac });
		GroupSetting gs = null;
		try {
			if (cursor.moveToNext()) {

				gs = new GroupSetting();
				int idx = cursor.getColumnIndex("flagTxt");
				gs.setFlagTxt(cursor.getString(idx));
				
				int date = cursor.getColumnIndex("date");
				gs.setDate(cursor.getString(date));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}

		return gs;
	}
    
	/**
	 * This method and the three setters below update every settings row for the pair and create
	 * none when it is missing.
	 */
	public void updateGroupName(String meNo, String mac, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"update sys_group_chatsetting set groupName = ? where meNo = ? and mac = ? ",
				new String[] { name, meNo, mac });
		db.close();
	}
	
	public void updateGroupFlagTxt(String meNo, String mac, String flagTxt) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"update sys_group_chatsetting set flagTxt = ? where meNo = ? and mac = ? ",
				new String[] { flagTxt, meNo, mac });
		db.close();
	}
	
	public void updateSendHelloDate(String meNo, String mac, String date) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				" update sys_group_chatsetting set date = ? where meNo = ? and mac = ? ",
				new String[] { date, meNo, mac });
		db.close();
	}
	
	public void updateGroupIsClose(String meNo, String mac, String isClose) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"update sys_group_chatsetting set isClose = ? where meNo = ? and mac = ? ",
				new String[] { isClose, meNo, mac });
		db.close();
	}

	/**
	 * Pages start at 1: startPos = (pageNo - 1) * psgeSize, so page 3 with size 20 skips 40 rows
	 * and returns up to 20, newest id first.
	 */
	public List<GroupChat> findPageChat(int pageNo, int psgeSize, String meNo, String mac) {
		SQLiteDatabase db = helper.getReadableDatabase();
		int startPos = (pageNo - 1) * psgeSize;
		// In SQLite, LIMIT a,b treats a as the offset and b as the row count. The LEFT JOIN keeps
		// messages whose sender has no user row, and for those rows friendNo, nickName and headImg
		// come back null because all three are taken from the user table.
		String sql = " select m.id,m.mac,m.content,m.date,m.isLeft,m.isSuccess,u.friendNo,u.nickName,u.headImg from  sys_group_chatmsg m LEFT JOIN  sys_group_chatuser u  ON m.friendNo = u.friendNo where m.meNo = ? and m.mac = ? order by m.id desc limit ?,? ";
		Cursor cursor = db.rawQuery(sql, new String[] { meNo,mac ,String.valueOf(startPos),
				String.valueOf(psgeSize) });
		List<GroupChat> msgs = new ArrayList<GroupChat>();
		try {
			while (cursor.moveToNext()) {

				GroupChat msg = new GroupChat();

				int id = cursor.getColumnIndex("id");
				msg.setId(cursor.getInt(id));
				
				int macIndex = cursor.getColumnIndex("mac");
				msg.setMac(cursor.getString(macIndex));

				int contentIndex = cursor.getColumnIndex("content");
				msg.setContent(cursor.getString(contentIndex));

				int sendDateIndex = cursor.getColumnIndex("date");
				msg.setDate(cursor.getString(sendDateIndex));

				int isLeftIndex = cursor.getColumnIndex("isLeft");
				msg.setIsLeft(cursor.getString(isLeftIndex));
				
				int isSuccess = cursor.getColumnIndex("isSuccess");
				msg.setIsSuccess(cursor.getString(isSuccess));
				
				int friendNoIndex = cursor.getColumnIndex("friendNo");
				msg.setFriendNo(cursor.getString(friendNoIndex));
				
				int nickNameIndex = cursor.getColumnIndex("nickName");
				msg.setNickName(cursor.getString(nickNameIndex));
				
				int headImgIndex = cursor.getColumnIndex("headImg");
				msg.setHeadImg(cursor.getString(headImgIndex));


				msgs.add(msg);
			}
			// If a row throws, the partial list is returned by the final return.
			return msgs;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return msgs;
	}


}
