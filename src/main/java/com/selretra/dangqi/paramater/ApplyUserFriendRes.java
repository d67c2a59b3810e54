package com.selretra.dangqi.paramater;

/**
 * 
 * 关注
 */
public class ApplyUserFriendRes extends AbstractRes {

}
