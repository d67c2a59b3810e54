/*
 * Extends AbstractRes with the full User model plus a separate String flag, and each is set
 * independently.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.model.User;
import com.selretra.dangqi.paramater.AbstractRes;

public class LoginUserRes extends AbstractRes {
	private User userDTO;
	/**
	 * Free-form String, since nothing here limits its values.
	 */
	private String flag;
	public User getUserDTO() {
		return userDTO;
	}
	public void setUserDTO(User userDTO) {
		this.userDTO = userDTO;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
