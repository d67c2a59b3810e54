/*
 * Reply holder adding two earning amounts to the base reply.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * Gold earned today and in total, as numeric text.
 */
public class GetUserEarningRes extends AbstractRes {
	/**
	 * Kept as text, so a reader must parse it before any arithmetic, for example "12.5" to 12.5.
	 */
	private String todayEarning;
	private String totalEarning;
	public String getTodayEarning() {
		return todayEarning;
	}
	public void setTodayEarning(String todayEarning) {
		this.todayEarning = todayEarning;
	}
	public String getTotalEarning() {
		return totalEarning;
	}
	public void setTotalEarning(String totalEarning) {
		this.totalEarning = totalEarning;
	}
}
