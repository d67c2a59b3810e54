/*
 * Maps profile JSON from three third-party login sources onto the app's user objects. Values are
 * read with optString, so a missing key gives a default value instead of throwing. Each method
 * sets isUser to "Y".
 */
package com.selretra.dangqi.util;

import com.selretra.dangqi.model.User;
import com.selretra.dangqi.parameter.UserReq;

import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Reads id, screen_name and profile_image_url. Gender "m" becomes 1 and "f" becomes 0; any
	 * other value leaves sex unset.
	 */
	public static UserReq JSONToUser(JSONObject jsonObject){
		UserReq user = new UserReq();
		user.setAccount(jsonObject.optString("id"));
		user.setNickName(jsonObject.optString("screen_name"));
		user.setHeadImg(jsonObject.optString("profile_image_url"));
		if("m".equals(jsonObject.optString("gender"))){
			user.setSex(1);
		}else if("f".equals(jsonObject.optString("gender"))){
			user.setSex(0);
		}
		user.setIsUser("Y");
		return user;
	}
	
	/**
	 * Reads openid and nick, with no head image. Sex "1" becomes 1 and "0" becomes 0; any other
	 * value leaves it unset.
	 */
	public static UserReq TentJSONToUser(JSONObject jsonObject){
		UserReq user = new UserReq();
		user.setAccount(jsonObject.optString("openid"));
		user.setNickName(jsonObject.optString("nick"));
		if("1".equals(jsonObject.optString("sex"))){
			user.setSex(1);
		}else if("0".equals(jsonObject.optString("sex"))){
			user.setSex(0);
		}
		user.setIsUser("Y");
		return user;
	}
	
	/**
	 * Returns a User rather than a UserReq, with no account set. Any gender other than "男",
	 * including a missing one, becomes 0.
	 */
	public static User QQJSONToUser(JSONObject jsonObject){
		User user = new User();
		user.setNickName(jsonObject.optString("nickname"));
		if("男".equals(jsonObject.optString("gender"))){
			user.setSex(1);
		}else{
			user.setSex(0);
		}
		user.setIsUser("Y");
		return user;
	}
	
}
