/*
 * Reply holder that adds a single text flag to the base reply type; the flag stays a String, so
 * "1" and "01" differ.
 */
package com.selretra.dangqi.paramater.suprise;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * flag "1" sent, "2" already sent, "3" exchanged, "4" expired, "5" not yet valid.
 */
public class ExchangeSurprisedRes extends AbstractRes {
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
