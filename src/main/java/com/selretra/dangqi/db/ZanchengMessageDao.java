/*
 * LitePal storage for ZanchengMessage rows held per current user, where state "0" marks unread and
 * "1" read; both lists come newest id first.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.model.ZanchengMessage;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ZanchengMessageDao {

	 public static void saveZanchengMessage(ZanchengMessage msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	 public static List<ZanchengMessage> findAllNoReads(String currentUserNo){
		 List<ZanchengMessage> list = DataSupport.where("state = ? and currentUserNo = ? ", "0",currentUserNo).order("id desc").find(ZanchengMessage.class);
		 return list;
	 } 
	 
	 public static List<ZanchengMessage> findAll(String currentUserNo){
		 List<ZanchengMessage> list = DataSupport.where("currentUserNo = ?", currentUserNo).order("id desc").find(ZanchengMessage.class);
		 return list;
	 }
	 
	 /**更新 state改为已阅读*/
	 public static void updateReadState(){
		 ZanchengMessage p = new ZanchengMessage();
		 p.setState("1"); 
		 // The filter has no currentUserNo, so unread rows of every user are marked read.
		 p.updateAll("state = ? ", "0"); 
	 }
	
	 
	 public static void deleteById(long id){
		DataSupport.delete(ZanchengMessage.class, id);
	 }
	 
	 public static void delete(){
		 // Clears the messages of all users.
		 DataSupport.deleteAll(ZanchengMessage.class);
	 }
}
