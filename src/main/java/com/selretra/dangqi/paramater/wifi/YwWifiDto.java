package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;

/**
 * A wifi (mac) seen by the phone, as sent to the server.
 */
public class YwWifiDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
