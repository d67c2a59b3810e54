/*
 * Empty Serializable class whose sole member is the fixed serialization version id.
 */
package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;

/**
 * A wifi (mac) seen by the phone, as the wifi sync request carries it. Nothing in the app fills one yet.
 */
public class YwWifiDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
