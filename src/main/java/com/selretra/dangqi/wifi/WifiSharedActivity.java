/*
 * Lists the current account's shared Wifi entries. It reads them first from local WifiService
 * storage and fetches /wifi/getWifis.do only when nothing is stored locally. A successful fetch
 * records the count and saves the list locally. A long press opens a popup to rename the entry's
 * shop; on success it updates the shown item, the local record and, for the entry whose MAC equals
 * MainActivity.MAC, the Constants.M_IN label. A full-screen backWin is shown beneath the rename
 * popup and closed with it. The single dialog field holds whichever loading dialog is currently
 * up.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.parameter.BaseRes;
import com.selretra.dangqi.parameter.FindWifiListReq;
import com.selretra.dangqi.parameter.FindWifiListRes;
import com.selretra.dangqi.parameter.UpdateWifiReq;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class WifiSharedActivity extends Activity {
	private ListView wm_lv;
	private Button wm_back;
	private TextView shareCount;
	private PopupWindow shopPopup;
	private LayoutInflater inflater;
	private PopupWindow backWin;
	private LinearLayout shopWin;
	private SharePreferenceUtil util;
	private String meNo;
	private List<Wifi> wifis;
	/**
	 * Holds whatever list setAdapterData last handed it.
	 */
	private WifiSharedAdapter adapter;
	private Dialog dialog;// 加载框
	private WifiService wifiService;

	private Button shopCannelBtn;
	private Button shopSureBtn;
	private EditText shopEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_me_share_body);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		wifiService = new WifiService(this);

		meNo = util.getCurrentAccount();

		shareCount = (TextView) findViewById(R.id.share_count);
		shareCount.setText(util.getCityShareCount());

		/* 返回 */
		wm_back = (Button) findViewById(R.id.share_back);
		wm_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		wm_lv = (ListView) findViewById(R.id.share_list);
		wm_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the current wifis field, which is the same list last passed to the
				// adapter, so the position maps to the row pressed.
				final Wifi w = wifis.get(position);
				editShopNamePopup(w);
				// Returning false reports the long click as not consumed.
				return false;
			}
		});
		// 初始化adapter
		wifis = new ArrayList<Wifi>();
		// The adapter starts on an empty list; the list loaded next reaches it only through
		// setAdapterData.
		adapter = new WifiSharedAdapter(this, wifis);
		wifis = wifiService.findMyShareWifis(meNo);
		// A non-empty local result is shown directly and its size stored; otherwise the server is
		// queried.
		if (!BaseUtil.isEmptyList(wifis)) {
			util.setMyShareCount(wifis.size());
			setAdapterData(wifis);
		} else {
			loadMyShareWifiWifis();
		}

		// 透明背景
		inflater = LayoutInflater.from(this);
		ViewGroup tanchuBack = (ViewGroup) inflater.inflate(
				R.layout.base_tanchu_bg, null, true);
		backWin = new PopupWindow(tanchuBack, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		backWin.setAnimationStyle(R.style.backOutToIn);
		// Registers with AppManager.
		AppManager.getAppManager().addActivity(this);
	}
	
	
	public void setAdapterData(List<Wifi> list) {
		// Every call re-attaches the adapter to the list view before notifying it.
		if (wm_lv != null) {
			adapter.wifiAdapterUpdata(list);
			wm_lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void loadMyShareWifiWifis() {
		// Kept in the field so onFinish can dismiss it whether the request succeeds or fails.
		dialog = BasicDialog.alert(this, "玩命加载中...").getDialog();
		dialog.show();
		FindWifiListReq req = new FindWifiListReq();
		req.setAccount(util.getCurrentAccount());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
				+ "/wifi/getWifis.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						FindWifiListRes res = GsonUtil
								.jsonStrToBean(content, FindWifiListRes.class);
						// On any other code nothing is shown and the displayed list stays as it
						// was.
						if (Constants.SUCCESS == res.getCode()) {
							wifis.clear();
							wifis = res.getWifis();
							// An empty server list skips the count and local save, but it is still
							// passed to the adapter.
							if(!BaseUtil.isEmptyList(wifis)){
							util.setMyShareCount(wifis.size());
							wifiService.saveMyWifiList(util.getCurrentAccount(), wifis);
							}
							setAdapterData(wifis);
						} 
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(WifiSharedActivity.this, "网络出错啦！");
					}
				});
	}

	public void editShopNamePopup(final Wifi w) {
		shopWin = (LinearLayout) inflater.inflate(R.layout.edit_wifi_shop_win,
				null);
		shopCannelBtn = (Button) shopWin.findViewById(R.id.cancel_btn);
		shopSureBtn = (Button) shopWin.findViewById(R.id.sure_btn);
		shopEdit = (EditText) shopWin.findViewById(R.id.shop_name);
		shopEdit.setText(w.getShareShop());
		shopCannelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shopPopup.dismiss();
			}
		});
		shopSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming means input made only of spaces counts as empty and gets the prompt
				// toast instead.
				final String shopName = shopEdit.getText().toString().trim();
				if (!BaseUtil.isEmpty(shopName)) {
					dialog = BasicDialog.alert(WifiSharedActivity.this, "正在更新")
							.getDialog();
					dialog.show();
					UpdateWifiReq wifiReq = new UpdateWifiReq();
					wifiReq.setAccount(util.getCurrentAccount());
					// The entry is identified on the server by its MAC.
					wifiReq.setMac(w.getMac());
					wifiReq.setShopName(shopName);
					HttpAsyncUtil.postJsonStr(WifiSharedActivity.this,
							HttpUtil.BASE_URL + "/wifi/updateWifi.do",
							GsonUtil.beanTojsonStr(wifiReq),
							Constants.DATA_TYPE,
							new AsyncHttpResponseHandler() {

								@Override
								public void onFinish() {
									super.onFinish();
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}

								@Override
								public void onSuccess(String content) {
									super.onSuccess(content);
									BaseRes res = GsonUtil
											.jsonStrToBean(content,
													BaseRes.class);
									if (Constants.SUCCESS == res.getCode()) {
										// The popup closes only on success; on a failure code it
										// stays open so the user can retry.
										shopPopup.dismiss();
										// This mutates the same Wifi object the adapter holds, so
										// the notify call redraws it with the new name.
										w.setShareShop(shopName);
										adapter.notifyDataSetChanged();
										if (w.getMac().equals(
												MainActivity.MAC)) {
											// Names longer than 14 characters are cut to their
											// first 14; a 20-character name shows only characters
											// 0 to 13.
											if (shopName.length() > 14) {
												Constants.M_IN.setText("当前WiFi场所："
														+ shopName.substring(0, 14));
											} else {
												Constants.M_IN.setText("当前WiFi场所："
														+ shopName);
											}
										}
										// Keeps local storage in line, so the next onCreate reads
										// the new name without a server call.
										wifiService.updateShareShop(
												w.getMac(), shopName);
									} else {
										BasicDialog.showToast(
												WifiSharedActivity.this,
												"更新商家名称失败！");
									}
								}

								@Override
								public void onFailure(Throwable error,
										String content) {
									super.onFailure(error, content);
									BasicDialog.showToast(
											WifiSharedActivity.this, "网络出错啦！");
								}
							});
				} else {
					BasicDialog.showToast(WifiSharedActivity.this,
							"请输入WiFI商家名称");
				}
			}
		});

		// A new popup and view are built on every long press, replacing the previous references.
		shopPopup = new PopupWindow(shopWin,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		shopPopup.setFocusable(true);
		shopPopup.setAnimationStyle(R.style.inToOut_anim);
		// A non-null background lets the popup respond to the back key and outside touches; this
		// one is fully transparent.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		shopPopup.setBackgroundDrawable(dw);
		// backWin is shown first so it sits under shopPopup as a backdrop.
		backWin.showAtLocation(shopWin, Gravity.CENTER, 0, 0);
		shopPopup.showAtLocation(shopWin, Gravity.CENTER, 0, 0);
		// However shopPopup is dismissed, the backdrop is removed with it.
		shopPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (backWin.isShowing()) {
					backWin.dismiss();
				}
			}
		});
	}

}
