/*
 * Request bean pairing a user number with a list of macs.
 */
package com.selretra.dangqi.paramater;

import java.util.List;

/**
 * The wifi macs a user shared, to be credited as earnings.
 */
public class AddUserEarningDetailReq {
	private String userNo;
	/**
	 * Starts null; the setter keeps the caller's list, not a copy.
	 */
	private List<String> macs;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public List<String> getMacs() {
		return macs;
	}
	public void setMacs(List<String> macs) {
		this.macs = macs;
	}
}
