/*
 * LitePal storage for FriendPhone rows, handled as one table with no owner filter: rows are saved,
 * read all at once, and deleted by id or all together.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.model.FriendPhone;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FriendPhoneDao {

	 public static void saveFriend(FriendPhone p){
		 if(p != null)
			 p.save();
	 }
	 
	 /**
	  * Saves in list order; an empty list does nothing.
	  */
	 public static void saveFriends(List<FriendPhone> list){
		 if(BaseUtil.isEmptyList(list))
			 return;
		 for(FriendPhone m : list){
			 m.save();
		 }
	 }
	
	 public static List<FriendPhone> findAll(){
		 List<FriendPhone> list = DataSupport.findAll(FriendPhone.class);
		 return list;
	 }
	
	 public static void deleteById(long id){
		DataSupport.delete(FriendPhone.class, id);
	 }
	 
	 public static void delete(){
		 DataSupport.deleteAll(FriendPhone.class);
	 }
}
