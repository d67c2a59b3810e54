/*
 * Keeps a local SQLite table, sys_friend, of contact rows keyed by the pair meAccount (the
 * caller's meNo) and account. Every method takes a fresh database from the one DBHelper, runs one
 * statement or query with bound arguments (or one per list entry), and closes that database before
 * returning, so no connection is held between calls. Inserts add rows without checking for the
 * pair first; findIsExist can test that beforehand, and updates change only rows that already
 * match. The row whose account equals meNo holds the user's own record, which updateScore changes
 * and findAllXiehouFriend leaves out.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.parameter.UserReq;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class FriendService {

	private DBHelper helper;

	public FriendService(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Answers with a string, not a boolean: "1" when at least one row exists for the pair, "0"
	 * when none does.
	 */
	public String findIsExist(String meNo, String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_friend where meAccount = ? and account = ? ",
						new String[] { meNo, account });
		try {
			if (cursor.moveToFirst()) {
				return "1";
			} else {
				return "0";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		// Reached only after a caught exception, so a failed query reads the same as "not found".
		return "0";
	}
	
	/**
	 * Sex and age become text by concatenation, so an age of 25 is stored as "25"; friendType is
	 * fixed at "4" and friendRemark starts as the nickname. No score, remark, isOne or updateDate
	 * is written.
	 */
	public void saveIsFirstUser(String meNo, UserReq u) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"insert into sys_friend (meAccount,account,niceName,sex,headImg,content,friendType,friendRemark,age) values(?,?,?,?,?,?,?,?,?)",
				new Object[] { meNo, u.getAccount(), u.getNickName(),
						u.getSex()+"", u.getHeadImg(), "", "4",
						u.getNickName() , u.getAge()+""});
		db.close();
	}
	
	public void saveFriendInfo(String meNo, GetUserInfoRes u) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A missing update date is stored as an empty string; the readers below check for an empty
		// value before parsing and then leave the Friend's date unset.
		String updaeDate = "";
		if (u.getUpdateDate() != null) {
			updaeDate = DateUtil.sdfs.format(u.getUpdateDate());
		}else{
			updaeDate = "";
		}
		// Same shape as saveIsFirstUser, but it also stores score, isOne, remark and the formatted
		// date.
		db.execSQL(
				"insert into sys_friend (meAccount,account,niceName,sex,headImg,content,friendType,friendRemark,score,age,isOne,remark,updateDate) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
				new Object[] { meNo, u.getAccount(), u.getNickName(),
						u.getSex(), u.getHeadImg(), "", "4",
						u.getNickName(), u.getScore()+"", u.getAge()+"",u.getIsOne(),u.getRemark(),updaeDate});
		db.close();
	}


	/**
	 * Writes the nickname into friendRemark as well as niceName, replacing any earlier
	 * friendRemark; updateDate is not touched.
	 */
	public void updateUserInfo(String meNo, Friend f) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"update sys_friend set niceName = ?,friendRemark = ?,sex = ?, age = ?,remark = ?,isOne=? where meAccount = ? and account = ? ",
				new String[] { f.getNickName(),f.getNickName(),f.getSex()+"",
						f.getAge()+"",
						f.getRemark(),f.getIsOne(), meNo, f.getAccount()});
		db.close();
	}
	
	/**
	 * Adds one to the score on the user's own row (account equal to meNo), reading and writing on
	 * the same connection; with no such row nothing is written.
	 */
	public void updateScore(String meNo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_friend where meAccount = ? and account = ? ",
						new String[] { meNo, meNo });
		try {
			if (cursor.moveToFirst()) {
				// Example: a stored 7 is read, becomes 8, and is written back as the text "8".
				int score = cursor.getInt(cursor.getColumnIndex("score"));
				score ++;
				db.execSQL(
						"update sys_friend set score = ? where meAccount = ? and account = ? ",
						new String[] {score+"", meNo, meNo });
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
	}
	
	public void updateFriendHeadUrl(String meNo , String friendAccount, String headUrl){
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(
				"update sys_friend set headImg = ? where meAccount = ? and account = ? ",
				new String[] { headUrl, meNo, friendAccount});
		db.close();
	}
	
	/**
	 * One UPDATE per Friend on a single connection, with no transaction; unlike updateUserInfo it
	 * leaves friendRemark alone and sets updateDate. Entries with no matching row change nothing.
	 */
	public void updateFriendInfo(String meNo, List<Friend> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for(Friend f:list){
			db.execSQL(
					"update sys_friend set niceName = ?,sex = ?, age = ?,remark = ?,isOne = ? ,updateDate = ? where meAccount = ? and account = ? ",
					new String[] { f.getNickName(),f.getSex()+"",
							f.getAge()+"",
							f.getRemark(),f.getIsOne(),
							DateUtil.sdfs.format(f.getUpdateDate()), meNo, f.getAccount()});
		}
		db.close();
	}
	
	/**
	 * Returns a Friend built from the first row for the pair, or null when there is no row or any
	 * read or date parse throws.
	 */
	public Friend getFriend(String meNo, String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_friend where meAccount = ? and account = ? ",
						new String[] { meNo, account });
		try {
			// The body returns on its first pass, so this loop acts as an if over the first row.
			while (cursor.moveToNext()) {
				Friend friend = new Friend();
				int accountIndex = cursor.getColumnIndex("account");
				friend.setAccount(cursor.getString(accountIndex));

				int niceName = cursor.getColumnIndex("niceName");
				friend.setNickName(cursor.getString(niceName));

				int score = cursor.getColumnIndex("score");
				friend.setScore(cursor.getInt(score));

				int headImg = cursor.getColumnIndex("headImg");
				friend.setHeadImg(cursor.getString(headImg));

				int friendRemark = cursor.getColumnIndex("friendRemark");
				friend.setFriendRemark(cursor.getString(friendRemark));

				int remark = cursor.getColumnIndex("remark");
				friend.setRemark(cursor.getString(remark));

				int isOne = cursor.getColumnIndex("isOne");
				friend.setIsOne(cursor.getString(isOne));
				
				int sex = cursor.getColumnIndex("sex");
				friend.setSex(cursor.getInt(sex));
				
				int age = cursor.getColumnIndex("age");
				friend.setAge(cursor.getInt(age));
				
				int updateDate = cursor.getColumnIndex("updateDate");
				if(!BaseUtil.isEmpty(cursor.getString(updateDate))){
					friend.setUpdateDate(DateUtil.sdfs.parse(cursor.getString(updateDate)));
				}

				return friend;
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
	 * A stored score of 0 and a missing row both give 0.
	 */
	public int getMeScore(String meNo, String account) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db
				.rawQuery(
						" select * from sys_friend where meAccount = ? and account = ? ",
						new String[] { meNo, account });
		try {
			while (cursor.moveToNext()) {

				int score = cursor.getColumnIndex("score");

				return cursor.getInt(score);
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
	 * Collects every row for meNo with friendType '4' except the user's own row, reading the same
	 * columns as getFriend.
	 */
	public List<Friend> findAllXiehouFriend(String meNo) {
		SQLiteDatabase db = helper.getReadableDatabase();
		String sql = " select * from sys_friend where meAccount = ? and account != ? and friendType ='4' ";
		Cursor cursor = db.rawQuery(sql, new String[] { meNo, meNo });
		List<Friend> friends = new ArrayList<Friend>();
		try {
			while (cursor.moveToNext()) {
				Friend friend = new Friend();

				int accountIndex = cursor.getColumnIndex("account");
				friend.setAccount(cursor.getString(accountIndex));

				int nickNameIndex = cursor.getColumnIndex("niceName");
				friend.setNickName(cursor.getString(nickNameIndex));

				int headImgIndex = cursor.getColumnIndex("headImg");
				friend.setHeadImg(cursor.getString(headImgIndex));

				int score = cursor.getColumnIndex("score");
				friend.setScore(cursor.getInt(score));

				int friendRemark = cursor.getColumnIndex("friendRemark");
				friend.setFriendRemark(cursor.getString(friendRemark));

				int remark = cursor.getColumnIndex("remark");
				friend.setRemark(cursor.getString(remark));
				
				int isOne = cursor.getColumnIndex("isOne");
				friend.setIsOne(cursor.getString(isOne));
				
				int sex = cursor.getColumnIndex("sex");
				friend.setSex(cursor.getInt(sex));
				
				int age = cursor.getColumnIndex("age");
				friend.setAge(cursor.getInt(age));
				
				int updateDate = cursor.getColumnIndex("updateDate");
				if(!BaseUtil.isEmpty(cursor.getString(updateDate))){
					friend.setUpdateDate(DateUtil.sdfs.parse(cursor.getString(updateDate)));
				}

				friends.add(friend);
			}
			// If a row throws partway through, the catch falls through to the final return, which
			// hands back the rows already read.
			return friends;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return friends;
	}
	/**
	 * Unlike saveFriendInfo, this keeps each Friend's own friendRemark rather than the nickname.
	 * The values follow the column list exactly, so score comes before remark and age before
	 * isOne.
	 */
	public void saveXiehouFriendList(String meNo, List<Friend> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		for (Friend u : list) {
			db.execSQL(
					"insert into sys_friend (meAccount,account,niceName,sex,headImg,content,friendType,friendRemark,score,remark,age,isOne,updateDate) values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { meNo,
							u.getAccount(),
							u.getNickName(),
							u.getSex(),
							u.getHeadImg(), "", "4",
							u.getFriendRemark(), u.getScore()+"", u.getRemark(),u.getAge()+"",u.getIsOne(),
							DateUtil.sdfs.format(u.getUpdateDate())});
		}
		db.close();
	}
	
	/**
	 * Removes every row for the pair, including any duplicates left by repeated inserts.
	 */
	public void delFriend(String meNo,String friendNo) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(" delete from sys_friend where meAccount = ? and account = ? " , new String[] {meNo,friendNo});
		db.close();
	}
	

}
