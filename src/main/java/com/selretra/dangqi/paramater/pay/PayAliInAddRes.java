/*
 * Reply bean adding one string, payInfo, to AbstractRes; this class stores it unchanged.
 */
package com.selretra.dangqi.paramater.pay;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * payInfo is the signed order string handed to the Alipay client.
 */
public class PayAliInAddRes extends AbstractRes {
	private String payInfo;
	public String getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(String payInfo) {
		this.payInfo = payInfo;
	}
}
