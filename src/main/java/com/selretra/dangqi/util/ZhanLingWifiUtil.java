/*
 * Submits a Wi-Fi point as an occupation request and shows the result; the request carries the
 * point's password, Baidu place data, and the area and street stored in preferences. One call to
 * ZhanLing stores the caller's context, anchor view, user and city, builds the request and sends
 * it at once through convertDtoToReq and addWifi. A zero result code with flag "0" opens a
 * reusable success window, and any other flag shows a toast.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.paramater.wifi.AddWifiReq;
import com.selretra.dangqi.paramater.wifi.AddWifiRes;
import com.selretra.dangqi.view.window.WifiSuccessWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ZhanLingWifiUtil {

	private String userNo;
	private String cityCode;
	private View v;
	private AddWifiReq req;
	private WifiSuccessWindow wifiSuccessWindow;
	private Activity context;
	private Dialog dialog;
	private SharePreferenceUtil util;

	public void ZhanLing(Activity context, Wifi dto, BaiduAddress baidu, View v, String userNo, String cityCode) {
		this.v = v;
		this.context = context;
		this.userNo = userNo;
		this.cityCode = cityCode;
		// Preferences are opened here because convertDtoToReq reads area and street from them.
		// Calling convertDtoToReq or addWifi before ZhanLing finds util, req or context unset.
		util = new SharePreferenceUtil(context, "YUEMAO_INFO");
		req = new AddWifiReq();
		convertDtoToReq(req, dto, baidu);
	}

	/**
	 * userNo and cityCode are read from fields rather than parameters, so ZhanLing must set them
	 * first; the method ends by sending the request.
	 */
	public void convertDtoToReq(AddWifiReq req, Wifi dto, BaiduAddress baidu) {
		req.setUserNo(userNo);
		req.setCityCode(cityCode);
		req.setMac(dto.getMac());
		req.setPassword(dto.getPassword());
		req.setPasswordType("");
		req.setLongitude(baidu.getLongitude());
		req.setLatitude(baidu.getLatitude());
		req.setUid(baidu.getUid());
		req.setShopName(baidu.getName());
		req.setAddress(baidu.getAddress());
		// Area and street come from preferences, not from the Baidu address.
		req.setArea(util.getArea());
		req.setStreet(util.getStreet());
		addWifi();
	}

	public void addWifi() {
		dialog = BasicDialog.loadDialog(context, "正在占领").getDialog();
		dialog.show();
		HttpAsyncUtil.postJsonStr(context, HttpApi.ZHANLING_WIFI_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int code, String content) {
				super.onSuccess(code, content);
				AddWifiRes res = GsonUtil.jsonStrToBean(content, AddWifiRes.class);
				// A nonzero code shows nothing to the user; only onFinish closes the dialog.
				if (0 == res.getCode()) {
					if ("0".equals(res.getFlag())) {
						openSuccessWindow(50);
					}else{
						BasicDialog.showToast(context, "已被占领");
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				BasicDialog.showToast(context, "网络异常");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (null != dialog && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	private void openSuccessWindow(int earning) {
		// The window is created once per instance and later only refreshed, which is why 50 goes
		// both to the constructor and to updateData.
		if (null == wifiSuccessWindow) {
			wifiSuccessWindow = new WifiSuccessWindow(context, earning);
		}
		wifiSuccessWindow.updateData(earning);
		// The window is shown centred over the window of the view passed to ZhanLing.
		wifiSuccessWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

}
