/*
 * Maps status flags to display text and measures strings for layout. The lookups return Chinese
 * labels, distances are formatted in metres or kilometres, and two helpers classify a string or
 * count its width, with any char above 127 counting double.
 */
package com.selretra.dangqi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * 获取订单状态文字描述
	 * 
	 * @param flag
	 * @return
	 */
	public static String getOrderState(String flag) {
		if ("0".equals(flag)) {
			return "已取消";
		}
		if ("1".equals(flag)) {
			return "未支付";
		}
		if ("2".equals(flag)) {
			return "等待确认";
		}
		if ("3".equals(flag)) {
			return "等待送餐";
		}
		if ("9".equals(flag)) {
			return "已完成";
		}
		// An unknown or null flag gives an empty string.
		return "";
	}
	
	/**
	 * 获取手机好友变化状态文字描述
	 * 
	 * @param flag
	 * @return
	 */
	public static String getPhoneFriendState(String flag) {
		// An unmatched flag is returned unchanged, so the caller shows the raw code; null returns
		// null.
		if ("8".equals(flag)) {
			flag = "邀请";
		}
		if ("9".equals(flag)) {
			flag = "添加";
		}
		if ("1".equals(flag)) {
			flag = "已添加";
		}
		return flag;
	}
	
	/**
	 * 获取新的朋友状态文字描述
	 * 
	 * @param flag
	 * @return
	 */
	public static String getNewFriendState(String flag) {
		if ("0".equals(flag)) {
			flag = "接受";
		}
		if ("1".equals(flag)) {
			flag = "已添加";
		}
		if ("2".equals(flag)) {
			flag = "已删除";
		}
		return flag;
	}

	/**
	 * 转换米
	 * 
	 * @param distance
	 * @return
	 */
	public static String converToKilo(int distance) {
		String result;
		if (distance >= 1000) {
			// Rounds to one decimal place: 1550 is 15.5 hundreds, rounds to 16, giving 1.6Km; 1000
			// gives 1.0Km, while 999 stays 999m.
			double lc = ((double) Math.round((double) distance / (double) 100)) / 10;
			result = lc + "Km";
		} else {
			result = distance + "m";
		}
		return result;
	}

	/**
	 * 判断是中文还是英文
	 * 
	 * @param str
	 * @return
	 */
	public static int getZiFuByStr(String str) {
		int flag;
		String regEx = "[0-9]*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// The star lets an empty string match, so "" and any all-digit string return 1.
		if (m.matches()) {
			// 数字
			flag = 1;
		} else {
			String regEx1 = "[a-zA-Z]";
			p = Pattern.compile(regEx1);
			m = p.matcher(str);
			if (m.matches()) {
				// 英文
				flag = 1;
			} else {
				// The letter and CJK patterns match exactly one character, so "中" returns 2 but
				// "中文" returns 1.
				String regEx2 = "[\\u4e00-\\u9fa5]";
				p = Pattern.compile(regEx2);
				m = p.matcher(str);
				if (m.matches()) {
					flag = 2;
				} else {
					flag = 1;
				}
			}
		}
		return flag;
	}
	
	/**
	 * 计算一段字符串中加载到字符总数
	 * 
	 * @param str
	 * @return
	 */
	public static int getZifuCountByStr(String str){
		char[] c=str.toCharArray();
		int i = 0, count = 0;
		for(;i<c.length;i++){  
	            // Casting to byte and back preserves only values 0 to 127, so any higher char
	            // counts as wide; for "ab中" the count is 1 and the result is 1*2+2 = 4.
	            if((char)(byte)c[i] != c[i]){  
	            	count++;  
	        }  
	    }
		return count*2+(c.length-count);
	}

}
