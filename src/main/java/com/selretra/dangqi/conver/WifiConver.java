/*
 * Copies eight wifi fields from a find-wifi response into a WifiDTO: account, city, mac, password,
 * password type, share shop, share type and ssid.
 */
package com.selretra.dangqi.conver;

import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.parameter.FindWifiRes;

public class WifiConver {

	public static void WifiResToWifiDTO(FindWifiRes res, WifiDTO wifiDTO) {
		wifiDTO.setAccount(res.getAccount());
		wifiDTO.setCity(res.getCity());
		wifiDTO.setMac(res.getMac());
		wifiDTO.setPassword(res.getPassword());
		wifiDTO.setPasswordType(res.getPasswordType());
		wifiDTO.setShareShop(res.getShareShop());
		wifiDTO.setShareType(res.getShareType());
		wifiDTO.setSsid(res.getSsid());
	}
}
