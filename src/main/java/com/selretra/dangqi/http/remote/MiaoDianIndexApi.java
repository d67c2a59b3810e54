/*
 * Sends two asynchronous requests whose results arrive through the given EventBus under the tags
 * "list" and "listGood"; the first uses the signing post variant and carries location and nearby
 * MACs.
 */
package com.selretra.dangqi.http.remote;

import com.baidu.location.BDLocation;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.PageIndexReq;
import com.selretra.dangqi.dto.PageIndexWifi;
import com.selretra.dangqi.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 喵点微服务接口
 * 
 */
public class MiaoDianIndexApi {

	public static void findIndexList(List<WifiDTO> wifis,EventBus eventBus) {
		BDLocation location = MyApplication.getInstance().getLocation();
		PageIndexReq req = new PageIndexReq();
		// Always asks for the first page of 10 entries.
		req.setPageIndex(1);
		req.setPageSize(10);
		// With no known location, latitude and longitude keep the request's default values and
		// only the MACs are sent.
		if(location != null){
			req.setLatitude(location.getLatitude());
			req.setLongitude(location.getLongitude());
		}
		if(wifis != null){
			for (WifiDTO wifi : wifis) {
				PageIndexWifi iwifi = new PageIndexWifi();
				iwifi.setLevel(wifi.getLevel());
				iwifi.setMac(wifi.getMac());
				req.getMacs().add(iwifi);
			}
		}
		HttpAsyncUtil.postSign(GsonUtil.beanTojsonStr(req), "/api/user/index/list.do", eventBus,"list");
	}
	
	public static void listGood(String shopNo, EventBus eventBus) {
		PageIndexReq req = new PageIndexReq();
		req.setShopNo(shopNo);
		HttpAsyncUtil.post(GsonUtil.beanTojsonStr(req), "/api/user/index/listGood.do", eventBus,"listGood");
	}

}
