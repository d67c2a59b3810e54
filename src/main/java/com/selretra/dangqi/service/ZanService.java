/*
 * Stores Wi-Fi user records in table sys_group_user and per-owner friend lists in sys_main_temp,
 * in a SQLite database opened through DBHelper. It keeps MainActivity's static lists allWifiUsers
 * and pageWifiUsers in step with the rows it reads or inserts. Each method opens its own database
 * handle and closes it when done, so calls share no connection. Reads walk a cursor and look up
 * columns by name, while writes bind their values as parameters. Paging goes by date:
 * pageFindWifiUsers returns the oldest date on the page it read, which a caller can pass back as
 * the cutoff for the next page.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.WifiUsers;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.wifi.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ZanService {

	private DBHelper helper;

	public ZanService(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * Upserts each current user by account. A match in beforeAllList, compared with equals on the
	 * account string, triggers an UPDATE of mac, ssid, shareShop and date; otherwise the user is
	 * appended to MainActivity.allWifiUsers and INSERTed. Existence is judged only from
	 * beforeAllList, not from the table. Example: before = [A,B] and current = [B,C] updates B,
	 * inserts and appends C, and leaves A untouched.
	 */
	public void saveOrUpdateGroupUserList(List<WifiUsers> beforeAllList,
			List<WifiUsers> currentlist) {

		boolean isExist = false;
		SQLiteDatabase db = helper.getWritableDatabase();
		for (WifiUsers awu : currentlist) {
			// Reset for each user so that a match found for the previous user cannot suppress this
			// user's insert.
			isExist = false;
			for (WifiUsers bwu : beforeAllList) {
				if (awu.getUserAccount().equals(bwu.getUserAccount())) {
					db.execSQL(" update sys_group_user set mac = ?,ssid = ? ,shareShop = ? ,date = ? "
							+ "where account = ? ",
							new String[] { awu.getWifiNo(), awu.getSsid(),
									awu.getShareShop(), awu.getDate(),
									awu.getUserAccount() });
					isExist = true;
					break;
				}
			}
			if (!isExist) {
				MainActivity.allWifiUsers.add(awu);
				db.execSQL(
						"insert into sys_group_user(account,mac,ssid,"
								+ "shareShop,date) values(?,?,?,?,?)",
						new Object[] { awu.getUserAccount(), awu.getWifiNo(),
								awu.getSsid(), awu.getShareShop(),
								awu.getDate() });
			}
		}
		db.close();
	}

	/**
	 * Rebuilds MainActivity.allWifiUsers from the table with only the account filled in, and
	 * returns that same static list object rather than a new one. If reading throws, the trace is
	 * printed and the rows read so far are returned.
	 */
	public List<WifiUsers> findAllSimpleWifiUsers() {
		MainActivity.allWifiUsers.clear();
		WifiUsers dto;
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_group_user  ", null);
		try {

			while (cursor.moveToNext()) {
				dto = new WifiUsers();
				int account = cursor.getColumnIndex("account");
				dto.setUserAccount(cursor.getString(account));
				MainActivity.allWifiUsers.add(dto);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return MainActivity.allWifiUsers;
	}

	/**
	 * Reads one page of users, newest date first. The offset is (pageNo-1)*size, so page 3 with
	 * size 10 skips 20 rows; a non-empty date limits the rows to those strictly older than it. The
	 * result has one entry whose key is the date of the last (oldest) row and whose value is the
	 * page's accounts in order. It is null when no row matched or reading failed. As a side
	 * effect, MainActivity.pageWifiUsers is cleared and refilled with the full records.
	 */
	public HashMap<String, List<String>> pageFindWifiUsers(int pageNo, int size,
			String date) {
		Cursor cursor;
		WifiUsers dto;
		SQLiteDatabase db = helper.getReadableDatabase();
		int start = (pageNo - 1) * size;

		if (BaseUtil.isEmpty(date)) {
			cursor = db.rawQuery(
					" select * from sys_group_user order by date desc limit ?,? ",
					new String[] { String.valueOf(start), String.valueOf(size) });

		} else {
			cursor = db.rawQuery(
					" select * from sys_group_user where date < ? order by date desc limit ?,? ",
					new String[] { date, String.valueOf(start),
							String.valueOf(size) });
		}
		MainActivity.pageWifiUsers.clear();
		HashMap<String, List<String>> hashMap = new HashMap<String, List<String>>();
		List<String> accountList = new ArrayList<String>();
		String smallDate = "";
		try {

			while (cursor.moveToNext()) {
				dto = new WifiUsers();
				int account = cursor.getColumnIndex("account");
				dto.setUserAccount(cursor.getString(account));
				int mac = cursor.getColumnIndex("mac");
				dto.setWifiNo(cursor.getString(mac));
				int ssid = cursor.getColumnIndex("ssid");
				dto.setSsid(cursor.getString(ssid));
				int shareShop = cursor.getColumnIndex("shareShop");
				dto.setShareShop(cursor.getString(shareShop));
				int d = cursor.getColumnIndex("date");
				dto.setDate(cursor.getString(d));
				accountList.add(dto.getUserAccount());
				MainActivity.pageWifiUsers.add(dto);
				// Overwritten on every row; because rows come in descending date order, it ends as
				// the page's smallest date.
				smallDate = dto.getDate();
			}
			if (BaseUtil.isEmptyList(accountList)) {
				return null;
			}
			hashMap.put(smallDate, accountList);
			return hashMap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	/**
	 * Returns the friends stored for meNo, newest first, filling each field from its column by
	 * name; the nick name is read from the column niceName. Gives an empty list when there are no
	 * rows and null if reading throws.
	 */
	public List<Friend> findAllMainFriends(String meNo) {
		Friend dto;
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				" select * from sys_main_temp where meAccount = ? order by date desc ",
				new String[] { meNo });
		List<Friend> list = new ArrayList<Friend>();
		try {

			while (cursor.moveToNext()) {
				dto = new Friend();
				int account = cursor.getColumnIndex("account");
				dto.setAccount(cursor.getString(account));
				int nickName = cursor.getColumnIndex("niceName");
				dto.setNickName(cursor.getString(nickName));
				int headImg = cursor.getColumnIndex("headImg");
				dto.setHeadImg(cursor.getString(headImg));
				int age = cursor.getColumnIndex("age");
				dto.setAge(cursor.getInt(age));
				int sex = cursor.getColumnIndex("sex");
				dto.setSex(cursor.getInt(sex));
				int score = cursor.getColumnIndex("score");
				dto.setScore(cursor.getInt(score));
				int isOne = cursor.getColumnIndex("isOne");
				dto.setIsOne(cursor.getString(isOne));
				int shareShop = cursor.getColumnIndex("shareShop");
				dto.setShareShop(cursor.getString(shareShop));
				int remark = cursor.getColumnIndex("remark");
				dto.setRemark(cursor.getString(remark));
				int date = cursor.getColumnIndex("date");
				dto.setDate(cursor.getString(date));
				list.add(dto);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return null;
	}

	/**
	 * When isPush is true, the existing rows for meNo are deleted first, so the list replaces the
	 * stored one instead of being appended. Age, sex and score are bound as strings through "" +
	 * value. Nothing removes duplicates, so saving the same list twice with isPush false stores
	 * each friend twice.
	 */
	public void saveMainFriends(boolean isPush, String meNo, List<Friend> list) {
		SQLiteDatabase db = helper.getWritableDatabase();
		if (isPush) {
			db.execSQL(" delete from sys_main_temp where meAccount = ? ",
					new String[] { meNo });
		}
		for (Friend u : list) {
			db.execSQL(
					"insert into sys_main_temp (meAccount,account,niceName,headImg,age,sex,score,isOne,shareShop,remark,date) "
							+ "values(?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { meNo, u.getAccount(), u.getNickName(),
							u.getHeadImg(), "" + u.getAge(), "" + u.getSex(),
							"" + u.getScore(), u.getIsOne(),
							u.getShareShop(), u.getRemark(),
							u.getDate() });
		}
		db.close();
	}
}
