/*
 * String codes for a pushed message's msgType. GetMsgService compares them with equals to choose
 * how each message is stored, counted, notified and routed. Because the comparison is exact, "1"
 * and "11" are different types and letter case matters.
 */
package com.selretra.dangqi.message.client;

/**
 *@Description:消息类型
 */
public class MessageType {
	// 消息类型
	public static final String MSY_TYPE_ZD = "0"; // 指定好友
	public static final String MSY_TYPE_PL = "1"; // 评论头像
	public static final String MSY_TYPE_TJHY = "2";// 推荐好友
	public static final String MSY_TYPE_TJ = "3"; // 推荐
	public static final String MSY_TYPE_XT = "4"; // 系统
	public static final String MSY_TYPE_AUTO = "5";// 电脑自动排除
	public static final String MSY_TYPE_HYXY = "6"; // 好友喜欢
	public static final String MSY_TYPE_LOVE_XY = "7"; // 双向喜欢
	public static final String MSY_TYPE_CHAT = "8"; // 私聊
	public static final String MSY_TYPE_LOVE = "9"; // 喜欢
	public static final String MSY_TYPE_DEL = "dxf"; // 删除好友
	public static final String MSY_TYPE_PASSWORD = "88";// 网吧密码
	public static final String MSY_TYPE_SCRIP = "scrip";// 递纸条
	public static final String MSY_TYPE_CHECK = "check";// 商家审核通过
	public static final String MSY_TYPE_NOCHECK = "nocheck";// 商家审核不通过
	
	/**
	 * Group chat, like and comment messages are kept out of the unread counter and open
	 * MainActivity from their notification.
	 */
	public static final String MSY_TYPE_GROUP_CHAT = "11";// 群发消息
	public static final String MSY_TYPE_ZAN_ME = "12";// 点赞
	public static final String MSY_TYPE_PL_ME = "13";// 评论
	
	public static final String MSY_TYPE_WIFI_TOTAL = "w_total";// wifi共享数量
	public static final String MSY_TYPE_ZAN_TOTAL = "z_count";// 赞同的总数
}
