/*
 * Extends AbstractRes with an unpaged List of FriendNew models.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

public class FindApplyFriendRes extends AbstractRes {

	/**
	 * Null until setApplyFriends runs, because no default list is created here.
	 */
	private List<FriendNew> applyFriends;

	public List<FriendNew> getApplyFriends() {
		return applyFriends;
	}

	public void setApplyFriends(List<FriendNew> applyFriends) {
		this.applyFriends = applyFriends;
	}
}
