/*
 * LitePal row linking a mac to a uid, built with the found factory. Its no and sync are never set
 * here, so they stay null until filled elsewhere.
 */
package com.selretra.dangqi.model.wifi;

import org.litepal.crud.DataSupport;

/**
 * A wifi (mac) seen at a POI shop (uid) (LitePal); state "1" active, share "1" shared, source "1"
 * found by the phone, sync "1" to send, "9" sent. The treasure scan keeps the user who scanned as
 * uid (see found).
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
	/** A Wi-Fi the phone's scan found (source "1"), active and not yet shared: treasure to collect. */
	public static YwWifiPoi found(String mac, String macname, String uid) {
		YwWifiPoi poi = new YwWifiPoi();
		poi.mac = mac;
		poi.macname = macname;
		poi.uid = uid;
		// All three flags are fixed strings, so every row from found starts alike, and sync is
		// left null.
		poi.state = "1";
		poi.share = "0";
		poi.source = "1";
		return poi;
	}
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
