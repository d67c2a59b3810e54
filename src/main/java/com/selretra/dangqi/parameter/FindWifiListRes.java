/*
 * Adds a list of Wifi models to the common reply. The list is null until set, unlike an empty
 * result.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.Wifi;

import java.util.List;

/**
 * Reply of /wifi/getWifis.do.
 */
public class FindWifiListRes extends BaseRes {

	private List<Wifi> wifis;

	public List<Wifi> getWifis() {
		return wifis;
	}

	public void setWifis(List<Wifi> wifis) {
		this.wifis = wifis;
	}
}
