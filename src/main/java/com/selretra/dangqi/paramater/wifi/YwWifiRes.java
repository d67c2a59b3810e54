/*
 * Response adding nothing to AbstractRes; the constructor only calls super.
 */
package com.selretra.dangqi.paramater.wifi;

import com.selretra.dangqi.paramater.AbstractRes;

public class YwWifiRes extends AbstractRes {

	private static final long serialVersionUID = 1L;

	public YwWifiRes() {
		super();
	}

}
