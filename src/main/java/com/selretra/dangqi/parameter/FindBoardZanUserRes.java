/*
 * Extends BaseRes with a list of BoardZanUserDTO entries; the getter returns the stored list
 * reference, or null if it was never set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.dto.BoardZanUserDTO;

import java.util.List;

/**
 * findboardzaninfo.do返回的参数实体
 * 
 */
public class FindBoardZanUserRes extends BaseRes {

	/*
	 * 返回的赞留言板用户信息
	 * */
	private List<BoardZanUserDTO> userList;

	public List<BoardZanUserDTO> getUserList() {
		return userList;
	}

	public void setUserList(List<BoardZanUserDTO> userList) {
		this.userList = userList;
	}

}
