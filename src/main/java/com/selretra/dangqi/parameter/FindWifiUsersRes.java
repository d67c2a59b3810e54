/*
 * Adds the found users and a java.util.Date to the common reply. Unlike the chat replies, the time
 * here is a Date rather than preformatted text, and both fields stay null until set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.WifiUsers;

import java.util.Date;
import java.util.List;

/**
 * Reply of /wifi/findUsersInWifiGroup.do: the users found and the server time.
 */
public class FindWifiUsersRes extends BaseRes {

	private List<WifiUsers> users;
	private Date date;

	public List<WifiUsers> getUsers() {
		return users;
	}

	public void setUsers(List<WifiUsers> users) {
		this.users = users;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
