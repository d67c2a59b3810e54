/*
 * Turns Android Wi-Fi scan results into the app's WifiDTO rows, copies fields between WifiDTO and
 * the stored Wifi model, and builds an AddWifiReq from a saved AddYmWifi. Macs are normalised by
 * convertMac, which strips the colons from a BSSID. That form is the key used by convertWifiDTO,
 * filterWifiDTO and MyApplication.nearWifiMap. convertWifiDTO also records every DTO it makes in
 * that shared map as a side effect.
 */
package com.selretra.dangqi.convert;

import android.net.wifi.ScanResult;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.model.AddYmWifi;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.paramater.wifi.AddWifiReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WifiMgrConvert {
	
	
	/** 将ScanResult的mac地址转换为自己的mac */
	public static String convertMac(ScanResult scanResult) {
		// A BSSID such as "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
		return scanResult.BSSID.replace(":", "");
	}

	/** 将ScanResult数据转换为DTO */
	public static List<WifiDTO> convertWifiDTO(List<ScanResult> mScanResults) {
		List<WifiDTO> list = new ArrayList<WifiDTO>();
		if (mScanResults != null) {
			for (ScanResult scanResult : mScanResults) {
				String mac = convertMac(scanResult);
				WifiDTO dto = new WifiDTO();
				dto.setSsid(scanResult.SSID);
				dto.setLevel(scanResult.level);
				dto.setMac(mac);
				// WEP is tested first, so a capabilities string holding both WEP and WPA gives
				// type 1, and one holding neither, such as "[ESS]", gives 0.
				if (scanResult.capabilities.contains("WEP")) {
					dto.setPasswordType(1);// 有密码，但是类型是不知道什么密码
				} else if (scanResult.capabilities.contains("WPA")) {
					dto.setPasswordType(2);
				} else {
					dto.setPasswordType(0);// 无密码
				}
				dto.setStated("0");
				dto.setResult(scanResult);
				// The shared map is keyed by the colon-free mac, so a later result with the same
				// BSSID replaces the earlier map entry while the returned list keeps both.
				MyApplication.nearWifiMap.put(dto.getMac(), dto);
				list.add(dto);
			}
		}
		return list;
	}

	/** 将WifiDTO数据转换为Wifi */
	public static void convertDTOToWifi(WifiDTO dto, Wifi w) {
		w.setMac(dto.getMac());//mac
		w.setPassword(dto.getPassword());//密码
		w.setCityCode(dto.getCityCode());//city
		w.setArea(dto.getArea());// 区域
	}
	
	/** 将Wifi数据转换为WifiDTO */
	public static void convertWifiToDTO(WifiDTO w, Wifi dto) {
		// Copies from the Wifi second argument into the WifiDTO first argument, the reverse
		// direction of convertDTOToWifi.
		w.setMac(dto.getMac());//mac
		w.setPassword(dto.getPassword());//密码
		w.setCityCode(dto.getCityCode());//city
		w.setArea(dto.getArea());// 区域
	}

	/** 将多个ScanResult的mac地址转换为自己的mac; a null list gives an empty one. */
	public static List<String> convertMac(List<ScanResult> mScanResults) {
		List<String> macs = new ArrayList<String>();
		if (mScanResults != null) {
			for (ScanResult scanResult : mScanResults) {
				macs.add(convertMac(scanResult));
			}
		}
		return macs;
	}

	/** Keeps the wifis whose mac is not a key of hisMap (the macs already shared), in order. */
	public static List<WifiDTO> filterWifiDTO(List<WifiDTO> allWifis, Map<String, String> hisMap) {
		List<WifiDTO> list = new ArrayList<WifiDTO>();
		// allWifis and hisMap must be non-null; duplicates in allWifis are kept, and an empty
		// allWifis gives an empty list.
		for (WifiDTO dto : allWifis) {
			if (!hisMap.containsKey(dto.getMac())) {
				list.add(dto);
			}
		}
		return list;
	}

	/** 将本地保存的AddYmWifi转换为上传请求 */
	public static AddWifiReq convertToAddYmWifiReq(AddYmWifi aw) {
		// Nine fields are copied one to one; nothing is validated or defaulted here.
		AddWifiReq req = new AddWifiReq();
		req.setMac(aw.getMac());
		req.setSsid(aw.getSsid());
		req.setPassword(aw.getPassword());
		req.setPasswordType(aw.getPasswordType());
		req.setShopName(aw.getShopName());
		req.setShopNo(aw.getShopNo());
		req.setUid(aw.getUid());
		req.setAddress(aw.getAddress());
		req.setCityCode(aw.getCityCode());
		return req;
	}

}
