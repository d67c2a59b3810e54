/*
 * Request holder of one user number and a list of surprise numbers.
 */
package com.selretra.dangqi.paramater.suprise;

import java.util.List;

/**
 * Stores for userNo the surprises won before logging in.
 */
public class ShouChangSurprisedReq {
	private String userNo;
	/**
	 * The list reference is stored and returned as is, so later changes by the caller show through
	 * the getter.
	 */
	private List<String> surprisedNos;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public List<String> getSurprisedNos() {
		return surprisedNos;
	}
	public void setSurprisedNos(List<String> surprisedNos) {
		this.surprisedNos = surprisedNos;
	}
}
