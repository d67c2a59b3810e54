/*
 * Extends AbstractRes with an unpaged List of Friend models; unlike in FindUserFriendRes, the list
 * starts null rather than empty.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

public class UserFriendListRes extends AbstractRes{

	private List<Friend> friendListDTOs;

	public List<Friend> getFriendListDTOs() {
		return friendListDTOs;
	}

	public void setFriendListDTOs(List<Friend> friendListDTOs) {
		this.friendListDTOs = friendListDTOs;
	}
}
