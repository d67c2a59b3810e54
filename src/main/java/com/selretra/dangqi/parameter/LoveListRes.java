/*
 * Extends BaseRes with a list of Friend records; the getter returns the stored list itself, or
 * null if it was never set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.Friend;

import java.util.List;

/**
 * lovelist.do返回的参数实体
 * 
 */
public class LoveListRes extends BaseRes {

	/*
	 * 当前登录wifi的好友
	 * */
	private List<Friend> friendUsers;

	public List<Friend> getFriendUsers() {
		return friendUsers;
	}

	public void setFriendUsers(List<Friend> friendUsers) {
		this.friendUsers = friendUsers;
	}

}
