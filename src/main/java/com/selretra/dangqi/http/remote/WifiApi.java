/*
 * Posts Wi-Fi data to the server asynchronously: one call sends the MACs of a set of networks for
 * a near-Wi-Fi check, the other uploads the locally stored added-Wi-Fi records for a single MAC.
 */
package com.selretra.dangqi.http.remote;

import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.db.AddYmWifiDao;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.AddYmWifi;
import com.selretra.dangqi.paramater.AddWifiListReq;
import com.selretra.dangqi.paramater.wifi.AddWifiReq;
import com.selretra.dangqi.paramater.wifi.CheckNearWifiReq;
import com.selretra.dangqi.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WifiApi {

	public static void checkNearWifi(List<WifiDTO> all, EventBus eventBus) {
		List<String> macList = new ArrayList<String>();
		for (WifiDTO w : all) {
			macList.add(w.getMac());
		}
		CheckNearWifiReq req = new CheckNearWifiReq();
		req.setMacs(macList);
		// The full WifiDTO list travels with the request, while the body holds only the MACs; the
		// second request passes false and null here instead.
		HttpAsyncUtil.post(GsonUtil.beanTojsonStr(req), "/shop/checkNearWifi.do", eventBus, "checkNearWifi", true, all);

	}

	public static void addQuickOccuppyWifis(String mac, EventBus eventBus) {
		List<AddYmWifi> list = AddYmWifiDao.findAddYmWifi(mac);
		List<AddWifiReq> reqList = new ArrayList<AddWifiReq>();
		// Every stored row matching the MAC is converted, so an empty lookup still posts a request
		// with an empty list.
		for (AddYmWifi aw : list) {
			AddWifiReq af = WifiMgrConvert.convertToAddYmWifiReq(aw);
			reqList.add(af);
		}
		AddWifiListReq req = new AddWifiListReq();
		req.setObjs(reqList);
		HttpAsyncUtil.post(GsonUtil.beanTojsonStr(req), "/api/miaoDian/addQuickOccuppyWifis.do", eventBus,
				"addQuickOccuppyWifis", false, null);
	}

}
