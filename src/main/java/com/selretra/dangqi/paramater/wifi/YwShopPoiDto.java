package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;

/**
 * A Baidu POI shop (uid) seen near the phone, as sent to the server.
 */
public class YwShopPoiDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
