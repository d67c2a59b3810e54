/*
 * Saves friend entries received as transfer objects as LitePal Friend rows, and lists or deletes
 * them, either by user number or all at once.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.dto.FriendListDTO;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public class YMFriendDao {
	public static void saveAllFriends(List<FriendListDTO> list) {
		if (BaseUtil.isEmptyList(list)) {
			return;
		}
		// Each entry becomes a new row and existing rows are not checked, so saving the same list
		// twice stores each friend twice.
		for (FriendListDTO dto : list) {
			Friend f = new Friend();
			f.setNickName(dto.getNickName());
			f.setUserNo(dto.getUserNo());
			f.setHeadImg(dto.getHeadImg());
			f.save();
		}
	}

	public static List<Friend> findAllFriends() {
		return DataSupport.findAll(Friend.class);
	}

	public static void deleteFriendByNo(String userNo) {
		DataSupport.deleteAll(Friend.class, "userNo = ? ", userNo);
	}

	public static void deleteAll() {
		DataSupport.deleteAll(Friend.class);
	}

}
