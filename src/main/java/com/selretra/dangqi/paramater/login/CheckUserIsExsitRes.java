/*
 * Reply bean adding the flag to AbstractRes. Compare it as a string, since "0" and "01" differ.
 */
package com.selretra.dangqi.paramater.login;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * flag "0" ok, "1" registered, "01" wrong code, "02" no code asked for.
 */
public class CheckUserIsExsitRes extends AbstractRes {
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
