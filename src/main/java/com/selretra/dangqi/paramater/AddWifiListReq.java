/*
 * Request wrapping a list of AddWifiReq entries; the list starts empty, so a fresh request
 * serializes an empty collection.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.paramater.wifi.AddWifiReq;

import java.util.ArrayList;
import java.util.List;

public class AddWifiListReq {
    private List<AddWifiReq> objs = new ArrayList<AddWifiReq>();

	public List<AddWifiReq> getObjs() {
		return objs;
	}

	public void setObjs(List<AddWifiReq> objs) {
		this.objs = objs;
	}
}
