/*
 * Adds a list of Friend models to the common reply; the list stays null until set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.Friend;

import java.util.List;

/**
 * Reply of /friend/getUsersByNos.do.
 */
public class FindUsersRes extends BaseRes {

	private List<Friend> users;

	public List<Friend> getUsers() {
		return users;
	}

	public void setUsers(List<Friend> users) {
		this.users = users;
	}
}
