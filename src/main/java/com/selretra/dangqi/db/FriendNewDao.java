/*
 * LitePal storage for FriendNew rows, whose state column moves through string codes: rows in "3"
 * are counted as new, updateReadState turns them into "0", and updateFriendNewState turns "0" rows
 * into "1". Rows are owned by a userNo that saveNewFriends stamps on them.
 */
package com.selretra.dangqi.db;

import android.content.ContentValues;

import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class FriendNewDao {

	 public static void saveNewFriend(FriendNew msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	 public static void saveNewFriends(String userNo, List<FriendNew> list){
		 if(BaseUtil.isEmptyList(list))
			 return;
		 for(FriendNew m : list){
			 // Stamps the owner on each row before saving, so findAll and findNewCount can filter
			 // by it.
			 m.setUserNo(userNo);
			 m.save();
		 }
	 }
	
	 /**更新 state改为已处理*/
	 public static void updateFriendNewState(String friendNo){
		 try { 
			 ContentValues values = new ContentValues();
			 values.put("state", "1");  
			 // Matches on friendNo alone, so the "0" rows of that friendNo are changed for every
			 // userNo; exceptions are printed and swallowed.
			 DataSupport.updateAll(FriendNew.class, values,"friendNo = ? and state = ?",friendNo,"0"); 
		 }catch (Exception e){
				e.printStackTrace();
		 }
	 }
	 
	 /**更新 state改为已阅读*/
	 public static void updateReadState(String userNo){
		 try { 
			 ContentValues values = new ContentValues();
			 values.put("state", "0");  
			 DataSupport.updateAll(FriendNew.class, values,"userNo = ? and state = ?",userNo,"3"); 
		 }catch (Exception e){
				e.printStackTrace();
		 }
	 }
	 
	 public static int findNewCount(String userNo){
		 // Only the size is used, so the id ordering does not change the result; no matching rows
		 // gives 0.
		 List<FriendNew> newsList = DataSupport.where("userNo = ? and state = ?", userNo, "3").order("id desc").find(FriendNew.class);
		 if(BaseUtil.isEmptyList(newsList))
			 return 0;
		 return newsList.size();
	 }
	 
	 
	 public static List<FriendNew> findAll(String userNo){
		 List<FriendNew> list = DataSupport.where(" userNo = ? " , userNo).find(FriendNew.class);
		 return list;
	 }
	
	 public static void deleteById(long id){
		DataSupport.delete(FriendNew.class, id);
	 }
	 
	 public static void deleteByFriendNo(FriendNew n){
		 // Both filter values come from the passed row, which must be non-null.
		 DataSupport.deleteAll(FriendNew.class, "userNo = ? and friendNo = ?", n.getUserNo() ,n.getFriendNo());
	 }
	 
	 
	 public static void delete(){
		 // Clears the table for all users.
		 DataSupport.deleteAll(FriendNew.class);
	 }
}
