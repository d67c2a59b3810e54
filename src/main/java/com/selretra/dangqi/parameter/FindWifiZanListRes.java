/*
 * Extends BaseRes with a list of ZanWifi results; the getter returns the stored reference, or null
 * if it was never set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.ZanWifi;

import java.util.List;

/**
 * findwifizanlist返回的参数实体
 * 
 */
public class FindWifiZanListRes extends BaseRes{

	/**
	 * 查找的到的结果集合
	 */
	private List<ZanWifi> wifiZans;

	public List<ZanWifi> getWifiZans() {
		return wifiZans;
	}

	public void setWifiZans(List<ZanWifi> wifiZans) {
		this.wifiZans = wifiZans;
	}

}
