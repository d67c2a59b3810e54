/*
 * Response holding the friend list as a plain, unpaged List of FriendListDTO beside the
 * AbstractRes fields; it stays null until setFriendListDTOs is called.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.FriendListDTO;

import java.util.List;

/**
 * 用户好友列表响应
 * 
 */
public class UserFriendListRes extends AbstractRes {

	private List<FriendListDTO> friendListDTOs;

	public List<FriendListDTO> getFriendListDTOs() {
		return friendListDTOs;
	}

	public void setFriendListDTOs(List<FriendListDTO> friendListDTOs) {
		this.friendListDTOs = friendListDTOs;
	}

}
