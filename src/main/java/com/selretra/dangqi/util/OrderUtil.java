/*
 * Cancels an order on the server. cancelOrder shows a progress dialog and posts the order number.
 * On a zero response code it broadcasts CANNEL_ORDER_MESSAGE_ACTION carrying the order number and
 * the caller's flag unchanged. A network failure shows a toast, and the dialog closes in onFinish
 * either way.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.order.OrderCancleReq;
import com.selretra.dangqi.paramater.order.OrderCancleRes;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 
 * 取消订单工具类
 *
 */
public class OrderUtil {

	private Activity context;
	private Dialog dialog;

	/**
	 * The activity is stored on each call so the callbacks can show the dialog and toast on it;
	 * flag is never sent to the server and only travels in the broadcast.
	 */
	public void cancelOrder(Activity act, final String orderNo, final String flag) {
		this.context = act;
		dialog = BasicDialog.loadDialog(context, "正在取消").getDialog();
		dialog.show();
		OrderCancleReq req = new OrderCancleReq();
		req.setOrderNo(orderNo);
		HttpAsyncUtil.postJsonStr(context, HttpApi.CANNEL_ORDER_URL,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						OrderCancleRes res=GsonUtil.jsonStrToBean(response, OrderCancleRes.class);
						if (res.getCode() == 0) {
							Intent intent = new Intent();
							intent.setAction(Constants.CANNEL_ORDER_MESSAGE_ACTION);
							intent.putExtra("flag", flag);
							intent.putExtra("orderNo", orderNo);
							MyApplication.getInstance().sendBroadcast(intent);
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						BasicDialog.showToast(context, "网络出错啦");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if ((dialog != null) && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}
}
