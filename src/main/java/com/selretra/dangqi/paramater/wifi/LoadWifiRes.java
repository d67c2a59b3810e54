/*
 * Reply holder adding a list of Wifi models, named dtos, to the base reply; the list is kept by
 * reference.
 */
package com.selretra.dangqi.paramater.wifi;

import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

/**
 * Wifi passwords to store locally.
 */
public class LoadWifiRes extends AbstractRes {
	private List<Wifi> dtos;
	public List<Wifi> getDtos() {
		return dtos;
	}
	public void setDtos(List<Wifi> dtos) {
		this.dtos = dtos;
	}
}
