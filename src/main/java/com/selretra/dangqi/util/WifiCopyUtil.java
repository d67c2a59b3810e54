/*
 * Downloads stored Wi-Fi passwords for a city and area from the server and saves them locally.
 * copyWifiPassword posts the city code, the area and a since-date, and calls savePasswords when
 * the reply has code 0 and a non-empty list. Saving runs on a plain thread that writes the entries
 * through WifiDao and then records a WifiLast row.
 */
package com.selretra.dangqi.util;

import android.content.Context;

import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.WifiLast;
import com.selretra.dangqi.paramater.wifi.LoadWifiReq;
import com.selretra.dangqi.paramater.wifi.LoadWifiRes;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

/**
 * 
 * 拷贝wifi密码工具类
 *
 */
public class WifiCopyUtil {

	private Context context;

	public WifiCopyUtil(Context context) {
		this.context = context;
	}

	/** 拷贝wifi密码 */
	public void copyWifiPassword(final String cityCode, final String area, final Date fromDate) {
		LoadWifiReq req=new LoadWifiReq();
		req.setCityCode(cityCode);
		req.setArae(area);
		req.setLastDate(fromDate);
		HttpAsyncUtil.postJsonStr(context, HttpApi.COPY_WIFI_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				LoadWifiRes res=GsonUtil.jsonStrToBean(response, LoadWifiRes.class);
				if (res.getCode() == 0) {
					// savePasswords reads the first entry, so it needs a non-empty list; this
					// check provides that.
					if(!BaseUtil.isEmptyList(res.getDtos())){
						savePasswords(cityCode, area, res);
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

		});
	}

	/** 保存密码 */
	public void savePasswords(final String cityCode, final String area, final LoadWifiRes res) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// Entries are written before the WifiLast row, which pairs the requested city code
				// and area with the update date of the first returned entry.
				WifiDao.saveWifis(res.getDtos());
				WifiLast wl=new WifiLast();
				wl.setCityCode(cityCode);
				wl.setArea(area);
				wl.setUpdateDate(res.getDtos().get(0).getUpdateDate());
				WifiDao.saveWifiLast(wl);
			}
		});
		thread.start();
	}
	
}
