package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;

/**
 * A wifi (mac, macname = ssid) seen at a POI shop (uid), as sent to the server.
 */
public class YwWifiPoiDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
