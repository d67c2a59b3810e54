/*
 * LitePal row with a shop uid and a sync flag; only uid can be read back here.
 */
package com.selretra.dangqi.model.wifi;

import org.litepal.crud.DataSupport;

/**
 * A Baidu POI shop seen near the phone (LitePal, one row per uid); sync "1" to send, "9" sent.
 */
public class YwShopPoi extends DataSupport {
	private String uid;
	private String sync;
	public String getUid() {
		return uid;
	}
}
