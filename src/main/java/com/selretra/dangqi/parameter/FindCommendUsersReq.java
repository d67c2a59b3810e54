/*
 * Request holder carrying a user's account, friend number and sex, plus WiFi MAC strings: the
 * current one, a target one and a list of nearby MACs. Every field is a reference type, so each
 * one is null until set. Sex is an Integer rather than an int, so it can also be absent.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * findcommendusers.do请求参数实体
 * 
 */
public class FindCommendUsersReq{

	/**
	 * 用户的帐号
	 */
	private String account;
	/**
	 * 切换的目的wifi的mac
	 */
	private String nextWifi;
	/**
	 * 当前登录的wifi的mac
	 */
	private String currWifi;
	
	/**
	 * 自己的性别
	 */
	private Integer sex;
	
	/**
	 * 自己的好友编号
	 */
	private String friendNo;
	
	/**
	 * 附近的mac列表，请按mac1,mac2...,macn的顺序传入，顺序不可乱
	 */
	private List<String> nearMacList;
	
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getCurrWifi() {
		return currWifi;
	}
	public void setCurrWifi(String currWifi) {
		this.currWifi = currWifi;
	}
	
	public String getNextWifi() {
		return nextWifi;
	}
	public void setNextWifi(String nextWifi) {
		this.nextWifi = nextWifi;
	}
	public Integer getSex() {
		return sex;
	}
	public void setSex(Integer sex) {
		this.sex = sex;
	}
	public String getFriendNo() {
		return friendNo;
	}
	public void setFriendNo(String friendNo) {
		this.friendNo = friendNo;
	}
	public List<String> getNearMacList() {
		return nearMacList;
	}
	/**
	 * Stores the list reference unchanged, so the element order the caller built is preserved.
	 */
	public void setNearMacList(List<String> nearMacList) {
		this.nearMacList = nearMacList;
	}

}
