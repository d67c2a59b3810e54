/*
 * Android service that pages through wifi records on the server and saves them locally. A start
 * does work only when the getIsGetPassword preference is set. It then resets to page 1 and uses
 * the stored begin date as a lower bound. Each successful page is saved through WifiService, and
 * the last item's createDate is stored as the next begin date. A full page requests the next one.
 * An error, a failed save, or an empty or short page sets isClose. The response's onFinish then
 * sends message 517 to the main-thread handler, which stops the service.
 */
package com.selretra.dangqi.util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.parameter.FindWifisPageReq;
import com.selretra.dangqi.parameter.FindWifisPageRes;
import com.selretra.dangqi.service.WifiService;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 分页从服务端获取wifi密码并保存
 */
public class GetPasswordService extends Service {

	public static GetPasswordService instance = null;
	public final static String ACTION = "password.getPasswordService";
	/**
	 * Page index starting at 1. It is raised as soon as a page returns SUCCESS, before that page's
	 * items are saved.
	 */
	private int currentPage = 1;
	private Handler handler;
	private boolean isClose;
	private SharePreferenceUtil util;
	private Date beginDate = null;
	/**
	 * Page size. A reply of exactly this many items is taken to mean more pages may follow.
	 */
	private int pageCount = 50;
	private WifiService wifiService;

	@Override
	public void onCreate() {
		instance = this;
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		wifiService = new WifiService(this);
		isClose = false;
		// Created in onCreate, so the handler is bound to the main thread's looper.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 517:
					if (instance != null) {
						// Goes through the static instance, which onDestroy sets to null, so a
						// message that arrives after destruction does nothing.
						instance.stopSelf();
					}
					break;
				}

			}
		};
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (util.getIsGetPassword()) {
			currentPage = 1;
			if (!BaseUtil.isEmpty(util.getBeginDate())) {
				try {
					// If parsing fails, beginDate keeps its earlier value, which is null on the
					// first start.
					beginDate = DateUtil.sdfs.parse(util.getBeginDate());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			pageLoadWifiPasswords();
		}
	}

	/**
	 * 分页加载wifi的密码和名称
	 */
	public void pageLoadWifiPasswords() {
		FindWifisPageReq req = new FindWifisPageReq();
		// beginDate is not changed between pages within one run; only the stored preference moves
		// forward, while later pages are selected by pageIndex.
		req.setBeginDate(beginDate);
		req.setPageSize(pageCount);
		req.setPageIndex(currentPage);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/wifi/pageFindWifis.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						FindWifisPageRes res = GsonUtil.jsonStrToBean(s, FindWifisPageRes.class);
						if(Constants.SUCCESS == res.getCode()) {
							currentPage++;	
							List<Wifi> wifis = res.getWifis().getItems();
							if(!BaseUtil.isEmptyList(wifis)) {
								boolean isSuccess = wifiService.saveBeiFenWifis(wifis);
								if(isSuccess) {
									// The last item's createDate becomes the lower bound for the
									// next run of the service.
									util.setBeginDate(DateUtil.sdfs.format(wifis.get(wifis.size()-1).getCreateDate()));
									// With at most 50 items per page, this is true only for a full
									// page. For example, 50 items fetch the next page, while 37
									// items stop.
									if(wifis.size() % pageCount == 0) {
										pageLoadWifiPasswords();
									} else {
										isClose = true;
									}
								} else {
									isClose = true;
								}
							} else {
								isClose = true;
							}							
						} else {
							isClose = true;
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						isClose = true;
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// When another page was requested, isClose is still false here, so the
						// service keeps running until a later response closes it.
						if(isClose) {
							handler.sendEmptyMessage(517);
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
