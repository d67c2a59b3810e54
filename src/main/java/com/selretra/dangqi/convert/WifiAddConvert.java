/*
 * Copies each stored added-Wi-Fi record field by field into a transfer object and marks every copy
 * with flag "1".
 */
package com.selretra.dangqi.convert;

import com.selretra.dangqi.dto.ZLingWifiDTO;
import com.selretra.dangqi.model.AddYmWifi;

import java.util.ArrayList;
import java.util.List;

public class WifiAddConvert {
	public static List<ZLingWifiDTO> convertToZLingWifiDTO(List<AddYmWifi> localList){
		List<ZLingWifiDTO> dtos = new ArrayList<ZLingWifiDTO>();
		// A null input skips the loop, so the result is an empty list, never null.
		if(localList != null){
			for(AddYmWifi wifi : localList){
				ZLingWifiDTO dto = new ZLingWifiDTO();
				dto.setMac(wifi.getMac());
				dto.setShopName(wifi.getShopName());
				dto.setSsid(wifi.getSsid());
				dto.setPassword(wifi.getPassword());
				dto.setPasswordType(wifi.getPasswordType());
				dto.setShopNo(wifi.getShopNo());
				dto.setAddress(wifi.getAddress());
				dto.setCityCode(wifi.getCityCode());
				dto.setUid(wifi.getUid());
				dto.setFlag("1");
				dtos.add(dto);
			}
		}
		return dtos;
	}
}
