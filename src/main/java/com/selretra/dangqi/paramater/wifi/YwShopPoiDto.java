/*
 * Serializable class with no fields; only its fixed version id is declared.
 */
package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;

/**
 * A Baidu POI shop (uid) seen near the phone, as the shop sync request carries it. Nothing in the app
 * fills one yet.
 */
public class YwShopPoiDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
