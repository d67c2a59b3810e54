/*
 * Fills a Scrip from a message: the message's account becomes the sender number, along with name,
 * content and date; the receiver number is not set here.
 */
package com.selretra.dangqi.conver;

import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.model.Scrip;

/**
 * 说明：warn：注意：一下方法中的account为发纸条者，meNo为接收人。
 * 
 */
public class ScripConver {

	public static void MessageToScrip(MessageDTO msg, Scrip scrip) {
		//warn：注意：此处是要根据数据库中表的含义去插入数据，要不会出现数据混乱。
		scrip.setFromNo(msg.getAccount());
		scrip.setName(msg.getNickName());
		scrip.setContent(msg.getContent());
		scrip.setDate(msg.getDate());
	}
}
