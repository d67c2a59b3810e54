/*
 * Reply bean adding one string flag to the code and error of AbstractRes.
 */
package com.selretra.dangqi.paramater.login;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * Reply to an SMS code request; flag tells whether the phone is already registered.
 */
public class AddSmsRes extends AbstractRes {
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
