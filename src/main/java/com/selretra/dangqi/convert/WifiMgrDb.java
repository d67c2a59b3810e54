/*
 * Builds the set of MACs, among those given, that are already recorded locally, by merging matches
 * from two stores into one map whose keys and values are both the MAC.
 */
package com.selretra.dangqi.convert;

import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.model.wifi.YwWifiPoi;
import com.selretra.dangqi.model.wifi.YwWifiPoiDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 已处理过的dao数据操作类
 * 
 */
public class WifiMgrDb {

	/**
	 * 查看是否存在本地shareWifi
	 * 
	 * @param macs
	 * @return 已存在的mac
	 */
	public static Map<String, String> findShareWifi(List<String> macs) {
		List<YwWifiPoi> hisPois = YwWifiPoiDao.findWifiSucess(macs);
		Map<String, String> hisMap = new HashMap<String, String>();
		for (YwWifiPoi hisPoi : hisPois) {
			hisMap.put(hisPoi.getMac(), hisPoi.getMac());
		}
		// Entries from this second store go into the same map, so a MAC found in both stores
		// appears once.
		List<Wifi> hisWifis = WifiDao.findWifisByInMacs(macs);
		if (hisWifis != null) {
			for (Wifi hisWifi : hisWifis) {
				hisMap.put(hisWifi.getMac(), hisWifi.getMac());
			}
		}
		return hisMap;
	}

}
