/*
 * Read-only invitation view: name, nickname, head image, url and content have getters only, so
 * code using it can read them but never change them.
 */
package com.selretra.dangqi.model;

/**
 * A "treat you" invitation: who invites and to what.
 */
public class LoveInviteView {
	private String name;
	private String nickName;
	private String headImg;
	private String url;
	private String content;
	public String getName() {
		return name;
	}
	public String getNickName() {
		return nickName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public String getUrl() {
		return url;
	}
	public String getContent() {
		return content;
	}
}
