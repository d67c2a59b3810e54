/*
 * Moves data between recent-conversation rows and message objects: recentToMessageDTO appends one
 * MessageDTO per Recent to a list the caller supplies, and chatToRecent overwrites a Recent in
 * place from a Chat.
 */
package com.selretra.dangqi.conver;

import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.model.Chat;
import com.selretra.dangqi.model.Recent;

import java.util.List;

public class RecentConver {

	public static void recentToMessageDTO(List<Recent> recentList, List<MessageDTO> data) {
		for (Recent temp : recentList) {
			MessageDTO messageDTO = new MessageDTO();
			messageDTO.setAccount(temp.getFriendNo());
			messageDTO.setNickName(temp.getFriendName());
			messageDTO.setContent(temp.getNewMsg());
			messageDTO.setDate(temp.getDate());
			messageDTO.setCount(temp.getCount());
			// Every converted entry gets the same fixed message type, whatever the Recent holds.
			messageDTO.setMsgType("8");
			data.add(messageDTO);
		}
	}
	
	/**
	 * 根据聊天记录 更新最近类型中的字段
	 */
	public static void chatToRecent(Chat chat, Recent recent) {
		// The count is reset to zero, while the date, friend number and latest text are taken from
		// the chat.
		recent.setCount(0);
		recent.setDate(chat.getDate());
		recent.setFriendNo(chat.getFriendNo());
		recent.setNewMsg(chat.getContent());
	}

}
