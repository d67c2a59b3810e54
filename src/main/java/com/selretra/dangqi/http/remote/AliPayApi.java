/*
 * Builds the JSON requests for the order list and order cancel calls and hands them to
 * HttpAsyncUtil.post, which answers on the given bus under a fixed event name.
 */
package com.selretra.dangqi.http.remote;

import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.AddShopOrderReq;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Order calls of the older order screens; replies come back on the bus as MainEvents
 * "findOrders" (a PageFindMyOrdersRes) and "cancelOrder".
 */
public class AliPayApi {

	/**
	 * One page of the user's orders, newest first; a non-empty state narrows them to that state.
	 */
	public static void findOrders(String userNo, String state, int pageIndex, int pageSize, EventBus eventBus) {
		// LinkedHashMap keeps the keys in the order they are put.
		Map<String, Object> req = new LinkedHashMap<String, Object>();
		req.put("userNo", userNo);
		// An empty state is left out of the request entirely rather than sent as an empty string.
		if (!BaseUtil.isEmpty(state)) {
			req.put("state", state);
		}
		// pageIndex and pageSize go in as numbers, not strings.
		req.put("pageIndex", pageIndex);
		req.put("pageSize", pageSize);
		HttpAsyncUtil.post(GsonUtil.beanTojsonStr(req), "/user/order/orderPage.do", eventBus, "findOrders");
	}

	/**
	 * Cancels req's orderNo (state "0"); the server only cancels unpaid orders.
	 */
	public static void cancelOrder(AddShopOrderReq req, EventBus eventBus) {
		// The whole request object is serialized as it is; nothing is checked here.
		HttpAsyncUtil.post(GsonUtil.beanTojsonStr(req), "/user/order/orderCancle.do", eventBus, "cancelOrder");
	}
}
