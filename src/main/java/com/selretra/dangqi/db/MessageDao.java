package com.selretra.dangqi.db;

import com.selretra.dangqi.model.MessageNew;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MessageDao {

	 public static void saveMessage(MessageNew msg){
		 if(msg != null)
			 msg.save();
	 }
	 
	
	 /**
	  * Only this user's messages, newest id first.
	  */
	 public static List<MessageNew> findAll(String userNo){
		 List<MessageNew> list = DataSupport.where("currentUserNo = ?", userNo).order("id desc").find(MessageNew.class);
		 return list;
	 }
	
	 public static void deleteById(long id){
		DataSupport.delete(MessageNew.class, id);
	 }
	 
	 
	 /**
	  * Deletes messages of every user.
	  */
	 public static void delete(){
		 DataSupport.deleteAll(MessageNew.class);
	 }
	
}
