/*
 * One holder serves both friend stores: LitePal persists it through DataSupport, and it is
 * Serializable so it can be passed whole. Owner and friend are told apart by userNo and friendNo,
 * while account links the older store's rows to server data.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * A friend of the user. The newer app stores it through LitePal (userNo = owner, friendNo = friend);
 * the older app keeps it in sys_friend and fills it from the server by account.
 */
public class Friend extends DataSupport implements Serializable {
	/**
	 * Kept at 1 so Friend objects serialized earlier still read back.
	 */
	private static final long serialVersionUID = 1L;
	private String userNo;
	private String friendNo;
	private String account;
	private String nickName;
	/**
	 * nickName, friendNick, friendRemark and remark are separate fields with no fallback between
	 * them; a screen must pick which one to show.
	 */
	private String friendNick;
	private String friendRemark;
	private String remark;
	private String headImg;
	/**
	 * Boxed, so null means unknown; unboxing a null into an int throws NullPointerException.
	 */
	private Integer sex;	// 1 man, 0 woman
	/**
	 * age and score are boxed too and may be null.
	 */
	private Integer age;
	private Integer score;
	private String isOne;	// "1" when single
	private String wifiNo;
	private String ssid;
	private String shareShop;
	/**
	 * date is text while updateDate is a Date; they are separate fields, and nothing here keeps
	 * them in step.
	 */
	private String date;	// yyyy-MM-dd HH:mm:ss
	private Date updateDate;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getFriendNick() {
		return friendNick;
	}
	public void setFriendNick(String friendNick) {
		this.friendNick = friendNick;
	}
	public String getFriendRemark() {
		return friendRemark;
	}
	public void setFriendRemark(String friendRemark) {
		this.friendRemark = friendRemark;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	public Integer getScore() {
		return score;
	}
	public void setScore(Integer score) {
		this.score = score;
	}
	public String getIsOne() {
		return isOne;
	}
	public void setIsOne(String isOne) {
		this.isOne = isOne;
	}
	public String getWifiNo() {
		return wifiNo;
	}
	public void setWifiNo(String wifiNo) {
		this.wifiNo = wifiNo;
	}
	public void setSsid(String ssid) {
		this.ssid = ssid;
	}
	public String getShareShop() {
		return shareShop;
	}
	public void setShareShop(String shareShop) {
		this.shareShop = shareShop;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public Date getUpdateDate() {
		return updateDate;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
