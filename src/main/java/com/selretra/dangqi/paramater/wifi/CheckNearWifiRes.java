/*
 * Reply holder adding a list of NearWifiDTO entries to the base reply; the list is null until set,
 * which differs from an empty list.
 */
package com.selretra.dangqi.paramater.wifi;

import com.selretra.dangqi.dto.NearWifiDTO;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

/**
 * The shop wifis among the scanned macs.
 */
public class CheckNearWifiRes extends AbstractRes {
	private List<NearWifiDTO> nearWifis;
	public List<NearWifiDTO> getNearWifis() {
		return nearWifis;
	}
	public void setNearWifis(List<NearWifiDTO> nearWifis) {
		this.nearWifis = nearWifis;
	}
}
