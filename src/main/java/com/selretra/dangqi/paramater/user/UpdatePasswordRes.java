/*
 * Reply holder adding one text flag; "0" and "00" are distinct strings and mean different
 * outcomes.
 */
package com.selretra.dangqi.paramater.user;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * flag "00" changed, "0" no such user, "01" wrong code.
 */
public class UpdatePasswordRes extends AbstractRes {
	private String flag;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
}
