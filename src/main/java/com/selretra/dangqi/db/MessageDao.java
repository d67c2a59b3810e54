package com.selretra.dangqi.db;

import com.selretra.dangqi.dto.LoveMsgDTO;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.util.DateUtil;

import java.util.ArrayList;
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
	
	 /**
	  * This user's messages as rows of the message tab, newest first; msgId is the message's number
	  * on the server, id the MessageNew id (deleteById takes it back) and the title goes in nickName.
	  */
	 public static List<LoveMsgDTO> findAllMessage(String userNo){
		 List<LoveMsgDTO> list = new ArrayList<LoveMsgDTO>();
		 for(MessageNew m : findAll(userNo)){
			 LoveMsgDTO dto = new LoveMsgDTO();
			 dto.setMsgId(m.getMsgId());
			 dto.setId(m.getId());
			 dto.setMsgType(m.getMsgType());
			 dto.setNickName(m.getName());
			 dto.setContent(m.getContent());
			 try {
				 dto.setCreateDate(DateUtil.sdfs.parse(m.getDate()));
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
			 list.add(dto);
		 }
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
