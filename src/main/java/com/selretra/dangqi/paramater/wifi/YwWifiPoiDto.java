/*
 * Field-free Serializable class; the constant version id keeps serialized forms compatible while
 * it stays unchanged.
 */
package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;

/**
 * A wifi seen at a POI shop, as the wifi-at-shop sync request carries it. Nothing in the app fills one
 * yet.
 */
public class YwWifiPoiDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
