/*
 * Request holder of a city code, an area and a cutoff time.
 */
package com.selretra.dangqi.paramater.wifi;

import java.util.Date;

/**
 * Asks for the wifi passwords of a city and area changed since lastDate (arae is the area).
 */
public class LoadWifiReq {
	private String cityCode;
	private String arae;
	/**
	 * A java.util.Date is mutable and stored here by reference, so changing it after setting
	 * alters this request.
	 */
	private Date lastDate;
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getArae() {
		return arae;
	}
	public void setArae(String arae) {
		this.arae = arae;
	}
	public Date getLastDate() {
		return lastDate;
	}
	public void setLastDate(Date lastDate) {
		this.lastDate = lastDate;
	}
}
