/*
 * LitePal storage for User rows looked up by the string no, with updateUser writing one profile
 * column chosen by a flag code.
 */
package com.selretra.dangqi.db;

import android.content.ContentValues;

import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class UserDao {

	 public static void saveUser(User user){
		 if(user != null)
			 user.save();
	 }
	 
	 public static void updateUser(String no, String flag, String str){
		 try{
			 ContentValues values = new ContentValues();
			 // Flag "0" writes headImg, "1" nickName, "2" birthday, "3" cityCode and "4" remark;
			 // any other flag reaches updateAll with no values set.
			 if("0".equals(flag))
				 values.put("headImg", str);
			 else if("1".equals(flag))
				 values.put("nickName", str);
			 else if("2".equals(flag)){
				 values.put("birthday", str);
				 // A birthday change also rewrites age from DateUtil.getUserAge, so the two
				 // columns are written together.
				 values.put("age", DateUtil.getUserAge(str));
			 }
			 else if("3".equals(flag))
				 values.put("cityCode", str);
			 else if("4".equals(flag))
				 values.put("remark", str);

			 DataSupport.updateAll(User.class, values,"no = ? ",no);
		 }
		 catch (Exception e){
			 // Failures are only printed; the caller gets no signal.
			 e.printStackTrace();
		 }

	 }
	
	 public static User findUserByNo(String no){
		 List<User> usersList = DataSupport.where("no = ?", no).find(User.class);
		 if(!BaseUtil.isEmptyList(usersList)){
			 // The first match is returned if several rows share the no; findUsersByNo returns
			 // them all.
			 return usersList.get(0);
		 }
		 return null;
	 }
	 public static List<User> findUsersByNo(String no){
		 List<User> usersList = DataSupport.where("no = ?", no).find(User.class);
		 return usersList;
	 }

	 
	 public static void deleteByNo(String no){
		DataSupport.deleteAll(User.class, "no = ? ",no);
	 }
	 
	 public static void delete(){
		 DataSupport.deleteAll(User.class);
	 }
}
