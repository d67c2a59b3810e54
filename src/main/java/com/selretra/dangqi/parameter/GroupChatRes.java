/*
 * Same shape as ChatRes: the time is kept as text, so callers must parse it to compare times.
 */
package com.selretra.dangqi.parameter;

/**
 * Reply of /friend/sendGroupChat.do: the server time of the message (yyyy-MM-dd HH:mm:ss).
 */
public class GroupChatRes extends BaseRes {

	private String date;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
