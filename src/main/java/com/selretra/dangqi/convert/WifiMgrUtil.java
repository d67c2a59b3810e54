/*
 * Returns the scan results whose MACs are not yet recorded locally: it extracts the MACs, looks up
 * the known ones, converts all results to transfer objects, then filters them against the known
 * map.
 */
package com.selretra.dangqi.convert;

import android.net.wifi.ScanResult;

import com.selretra.dangqi.dto.WifiDTO;

import java.util.List;
import java.util.Map;

/**
 * 方法类
 * 
 */
public class WifiMgrUtil {

	public static List<WifiDTO> findNotShareWifi(List<ScanResult> mScanResults) {
		List<String> macs = WifiMgrConvert.convertMac(mScanResults);
		Map<String, String> hisMap = WifiMgrDb.findShareWifi(macs);
		List<WifiDTO> allWifis = WifiMgrConvert.convertWifiDTO(mScanResults);
		List<WifiDTO> list = WifiMgrConvert.filterWifiDTO(allWifis, hisMap);
		return list;
	}

}
