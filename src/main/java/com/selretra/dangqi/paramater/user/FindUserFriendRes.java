/*
 * Extends AbstractRes with a List of FriendPhone models.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.model.FriendPhone;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.ArrayList;
import java.util.List;

public class FindUserFriendRes extends AbstractRes {
	/**
	 * Starts as an empty ArrayList, so getItems returns a non-null list unless setItems stores
	 * null.
	 */
	List<FriendPhone> items = new ArrayList<FriendPhone>();

	public List<FriendPhone> getItems() {
		return items;
	}

	public void setItems(List<FriendPhone> items) {
		this.items = items;
	}
}
