/*
 * LitePal storage for Friend rows, each linking a user (userNo) to a friend (friendNo); the
 * lookups and deletes filter on those two columns.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FriendDao {

	 public static void saveFriend(Friend msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	 /**
	  * Each Friend is saved one by one, with no lookup for an existing row of the same userNo and
	  * friendNo.
	  */
	 public static void saveFriends(List<Friend> list){
		 if(BaseUtil.isEmptyList(list))
			 return;
		 for(Friend m : list){
			 m.save();
		 }
	 }
	 
	
	 
	public static Friend findFriend(String userNo, String friendNo){
		List<Friend> list = DataSupport.where("userNo = ? and friendNo = ? ", userNo ,friendNo).find(Friend.class);
		if (BaseUtil.isEmptyList(list))
			return null;
		// If several rows match, the first in LitePal's result order is returned.
		return list.get(0);
	 }
	
	
	
	 public static List<Friend> findAll(String userNo){
		 List<Friend> list = DataSupport.where("userNo = ?", userNo).find(Friend.class);
		 return list;
	 }
	
	 public static void deleteById(long id){
		DataSupport.delete(Friend.class, id);
	 }
	 
	 public static void deleteByNo(String meNo, String no){
		 DataSupport.deleteAll(Friend.class, "userNo = ? and friendNo = ? ",meNo, no);
	 }
	 
	 public static void delete(String meNo){
		 // Removes every Friend row of that user.
		 DataSupport.deleteAll(Friend.class, "userNo = ? ", meNo);
	 }
	
}
