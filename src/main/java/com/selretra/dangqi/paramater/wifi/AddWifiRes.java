/*
 * Reply holder adding one text flag to the base reply; the flag is a String, so a caller compares
 * it with "0" as text.
 */
package com.selretra.dangqi.paramater.wifi;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * flag "0" when this call occupied the wifi, otherwise it was taken already.
 */
public class AddWifiRes extends AbstractRes {
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
