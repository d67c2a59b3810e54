package com.selretra.dangqi.model.wifi;

import org.litepal.crud.DataSupport;

/**
 * A wifi (mac) seen at a POI shop (uid) (LitePal); state "1" active, share "1" shared, source "1"
 * found by the phone, sync "1" to send, "9" sent.
 */
public class YwWifiPoi extends DataSupport {
	private String no;
	private String mac;
	private String macname;	// ssid
	private String uid;
	private String state;
	private String share;
	private String source;
	private String sync;
	public String getNo() {
		return no;
	}
	public String getMac() {
		return mac;
	}
	public String getMacname() {
		return macname;
	}
	public String getUid() {
		return uid;
	}
}
