/*
 * Response with no fields of its own beyond AbstractRes; the constructor only calls super.
 */
package com.selretra.dangqi.paramater.wifi;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * YwWifiPoiRes
 */
public class YwWifiPoiRes extends AbstractRes {

	private static final long serialVersionUID = 1L;

	public YwWifiPoiRes() {
		super();
	}
}
