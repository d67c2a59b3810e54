/*
 * LitePal row with a mac and a sync flag; only mac can be read back here.
 */
package com.selretra.dangqi.model.wifi;

import org.litepal.crud.DataSupport;

/**
 * A wifi seen by the phone, kept locally (LitePal, one row per mac) until synced; sync "1" to send,
 * "9" sent.
 */
public class YwWifi extends DataSupport {
	private String mac;
	private String sync;
	public String getMac() {
		return mac;
	}
}
