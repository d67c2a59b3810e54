/*
 * Reply bean adding one string state to AbstractRes; two different values both mean paid.
 */
package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * state "0" cancelled, "1" to pay, "2" or "9" paid.
 */
public class ConfigOrderRes extends AbstractRes {
	private String state;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
