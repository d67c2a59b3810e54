/*
 * Caches recommended friends per account in the sys_commond table. saveComnandList and
 * saveCommandUsers append Friend rows under meAccount, and findAllCommandFriend reads them back
 * and then deletes them, so each stored batch is handed out once. Every method opens and closes
 * its own database through DBHelper.
 */
package com.selretra.dangqi.service;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selretra.dangqi.db.DBHelper;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐 Service
 *
 */
public class CommandService {

	private DBHelper helper;
	
	public CommandService(Context context)
	{
		helper = new DBHelper(context);
	}
	
	public List<Friend> findAllCommandFriend(String meNo)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.rawQuery(" select * from sys_commond where meAccount = ?  ", new String[]{meNo});
		List<Friend> friends = new ArrayList<Friend>();
		
		try {
			
			while(cursor.moveToNext())
			{
				Friend app = new Friend();
			
				int accountIndex = cursor.getColumnIndex("account");
				app.setAccount(cursor.getString(accountIndex));
			
				// The column is spelled niceName while the field is nickName; the insert
				// statements use the same column spelling.
				int nickNameIndex = cursor.getColumnIndex("niceName");
				app.setNickName((cursor.getString(nickNameIndex)));
				
				int sex = cursor.getColumnIndex("sex");
				app.setSex(cursor.getInt(sex));
				
				int headImgIndex = cursor.getColumnIndex("headImg");
				app.setHeadImg(cursor.getString(headImgIndex));
				
				int score = cursor.getColumnIndex("score");
				app.setScore(cursor.getInt(score));
				
				
				int age = cursor.getColumnIndex("age");
				app.setAge(cursor.getInt(age));
				
				int isOne = cursor.getColumnIndex("isOne");
				app.setIsOne(cursor.getString(isOne));
				
				int remark = cursor.getColumnIndex("remark");
				app.setRemark(cursor.getString(remark));
				
				friends.add(app);
			}
			
			// Deleting right after the read makes the cached recommendations single-use; when
			// nothing was found the delete is skipped, and an exception while reading skips it too
			// because the delete sits inside the try.
			if(!BaseUtil.isEmptyList(friends))
			{
				db.execSQL(" delete from sys_commond where meAccount = ? ", new String[]{meNo});
			}
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
		}
		finally
		{
			cursor.close();
			db.close();
		}
		return friends;
	}
	
	public void saveComnandList(String meNo,List<Friend> list)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		
		for(Friend u : list )
		{
			// score and age are bound as strings built by concatenation, while sex goes in as its
			// own value.
			db.execSQL("insert into sys_commond (meAccount,account,niceName,sex,headImg,score,remark,age,isOne) values(?,?,?,?,?,?,?,?,?)", new Object[]{meNo,u.getAccount(),u.getNickName(),u.getSex(),u.getHeadImg(),""+u.getScore(),u.getRemark(),u.getAge()+"",u.getIsOne()});
		}
		
		db.close();
	}
	
	public void delCommandFriend(String meNo)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(" delete from sys_commond where meAccount = ? ", new String[]{meNo});
		db.close();
	}
	
	
	/**
	 * Inserts the same columns as saveComnandList, one row per friend under meNo.
	 */
	public void saveCommandUsers(String meNo,String friendNo,List<Friend> list){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		for(Friend u : list )
		{
			db.execSQL("insert into sys_commond (meAccount,account,niceName,sex,headImg,score,remark,age,isOne) values(?,?,?,?,?,?,?,?,?)", new Object[]{meNo,u.getAccount(),u.getNickName(),u.getSex(),u.getHeadImg(),""+u.getScore(),u.getRemark(),u.getAge()+"",u.getIsOne()});
		}
		db.close();
	}
	
	
	
	
	
	
}
