/*
 * LitePal row recording one load time per pair of city code and area. The time can be set but not
 * read back through this class.
 */
package com.selretra.dangqi.model;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * When the wifi passwords of a city and area were last loaded (LitePal).
 */
public class WifiLast extends DataSupport {
	private String cityCode;
	private String area;
	private Date updateDate;
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}
}
