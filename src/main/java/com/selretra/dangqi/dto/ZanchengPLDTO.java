/*
 * Carries one comment on a praise post between the server and the screens: who wrote it, the text,
 * and, for a reply, which user and which comment it answers.
 */
package com.selretra.dangqi.dto;

/**
 * A comment on a praise post; toReviewNo/toUserNo name the comment and user answered.
 */
public class ZanchengPLDTO {
	/**
	 * Identifier of this comment, the value another comment's toReviewNo holds when it replies to
	 * this one.
	 */
	private String no;
	private String subjectNo;
	private String subjectUrl;
	private String userNo;
	private String userName;
	private String headImg;
	private String content;
	private String toUserNo;
	private String toUserName;
	private String toReviewNo;
	/**
	 * Kept as text and never parsed here; because the format is fixed-width and zero-padded, two
	 * such values sort in time order when compared as plain strings.
	 */
	private String createTimestamp;	// yyyy-MM-dd HH:mm:ss
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
	public void setSubjectNo(String subjectNo) {
		this.subjectNo = subjectNo;
	}
	public void setSubjectUrl(String subjectUrl) {
		this.subjectUrl = subjectUrl;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setToUserNo(String toUserNo) {
		this.toUserNo = toUserNo;
	}
	public String getToUserName() {
		return toUserName;
	}
	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
	public String getToReviewNo() {
		return toReviewNo;
	}
	public void setToReviewNo(String toReviewNo) {
		this.toReviewNo = toReviewNo;
	}
	public String getCreateTimestamp() {
		return createTimestamp;
	}
	public void setCreateTimestamp(String createTimestamp) {
		this.createTimestamp = createTimestamp;
	}
}
