/*
 * Serializable request that pairs a list of strings in nos with a list of YwWifiPoiDto objects.
 * Both lists start empty rather than null, so callers can add to them directly, and the setters
 * replace them outright.
 */
package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class YwWifiPoiReq implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private List<String> nos = new ArrayList<String>();
	private List<YwWifiPoiDto> objs = new ArrayList<YwWifiPoiDto>();

	public List<String> getNos() {
		return nos;
	}

	public void setNos(List<String> nos) {
		this.nos = nos;
	}

	public List<YwWifiPoiDto> getObjs() {
		return objs;
	}

	public void setObjs(List<YwWifiPoiDto> objs) {
		this.objs = objs;
	}
	
	
}
