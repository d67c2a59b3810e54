/*
 * Response carrying one UserView, which is null until setUserView is called.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.UserView;

/**
 * 查找用户
 * 
 */
public class FindUserRes extends AbstractRes { 
     private UserView userView;

	public UserView getUserView() {
		return userView;
	}

	public void setUserView(UserView userView) {
		this.userView = userView;
	}
    
	
	 
}
