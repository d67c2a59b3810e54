/*
 * Reply holder adding a list of User models to the base reply; the list is kept by reference and
 * is null until set.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

/**
 * Users found by love number or by search text.
 */
public class AddFriendFindUserRes extends AbstractRes {
	private List<User> users;
	public List<User> getUsers() {
		return users;
	}
	public void setUsers(List<User> users) {
		this.users = users;
	}
}
