package com.selretra.dangqi.message.client;

/**
 *@Description:消息handler
 */
public interface MessageListener {
	
	//当收到消息的时候回调的方法 (收到消息的字符窜)
	public void jieshouMessage(String text);
	
}
