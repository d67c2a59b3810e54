/*
 * Copies profile fields between server user-info responses, local Friend records and user
 * requests; ResToFriend and FriendToRes move the same eight fields in opposite directions.
 */
package com.selretra.dangqi.conver;

import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.parameter.GetUserInfoRes;
import com.selretra.dangqi.parameter.UserReq;

public class UserConver {

	public static void ResToFriend(GetUserInfoRes res, Friend u) {
		u.setAccount(res.getAccount());
		u.setNickName(res.getNickName());
		u.setSex(res.getSex());
		u.setHeadImg(res.getHeadImg());
		u.setScore(res.getScore());
		u.setAge(res.getAge());
		u.setIsOne(res.getIsOne());
		u.setRemark(res.getRemark());
	}

	public static void FriendToRes(Friend u, GetUserInfoRes res) {
		res.setAccount(u.getAccount());
		res.setNickName(u.getNickName());
		res.setSex(u.getSex());
		res.setHeadImg(u.getHeadImg());
		res.setScore(u.getScore());
		res.setAge(u.getAge());
		res.setIsOne(u.getIsOne());
		res.setRemark(u.getRemark());
	}

	public static void UserToReq(User user, UserReq ur) {
		ur.setAccount(user.getAccount());
		ur.setNickName(user.getNickName());
		// A null sex is skipped, so the request keeps whatever sex it already held, while the
		// other three fields are copied even when null.
		if (user.getSex() != null) {
			ur.setSex(user.getSex());
		}
		ur.setHeadImg(user.getHeadImg());
	}
}
