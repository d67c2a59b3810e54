/*
 * Serializable request that pairs a list of strings in nos with a list of YwWifiDto objects. Both
 * lists start empty rather than null, so callers can add to them directly, and the setters replace
 * them outright.
 */
package com.selretra.dangqi.paramater.wifi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * YwWifiReq
 */
public class YwWifiReq implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<String> nos = new ArrayList<String>();
	private List<YwWifiDto> objs = new ArrayList<YwWifiDto>();

	public List<String> getNos() {
		return nos;
	}

	public void setNos(List<String> nos) {
		this.nos = nos;
	}

	public List<YwWifiDto> getObjs() {
		return objs;
	}

	public void setObjs(List<YwWifiDto> objs) {
		this.objs = objs;
	}

}
