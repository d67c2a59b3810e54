/*
 * Shows nearby WiFi networks kept in a shared static list, switches WiFi on or off, and joins a
 * chosen network. onResume reads MainActivity.STATE to set the on/off views, scans when WiFi is
 * enabled, and calls updateWifiAdapter. That method fills the connected-network banner from the
 * entry matching MainActivity.MAC, sorts the list in place and rebinds the adapter. clickBtn sends
 * the connected entry to an info popup and any other entry through connectToWhere to yiJianConnect
 * or WifiConnectActivity. Constants.ISRUNTASK is set to 1 or 2 while a toggle or join task runs,
 * and back to 0 when it ends or the page resumes.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.message.client.GetMsgService;
import com.selretra.dangqi.parameter.UpdateWifiReq;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DingweiUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiActivity extends Activity {

	/**
	 * Assigned in onCreate, so it refers to the most recently created instance of this screen.
	 */
	public static WifiActivity instance = null;

	/**
	 * Static list shared with other classes; this class sorts it in place, marks entries ignored
	 * and hands it to the adapter. Long-click positions index it directly, so it must stay in the
	 * order the adapter shows.
	 */
	public static List<WifiDTO> list = new ArrayList<WifiDTO>();

	public MyApplication application;

	private ImageView wifi_open;
	private TextView wifi_shop_txt;
	private TextView wifi_shop_qz;
	private TextView wifi_shop_share;
	private TextView wifi_open_txt;
	private TextView wifi_open_txt_two;
	private TextView wifiCount;

	private SharePreferenceUtil util;

	private Button wifi_back;
	private ListView listView;
	private LinearLayout wifi_layout;
	private LinearLayout wifi_off_bg;
	private LinearLayout wifi_bottom;
	private Dialog dialog;
	private TextView cannel;
	private TextView cut;
	private TextView hulie;
	private LayoutInflater inflater;
	private LinearLayout infoWin;
	private PopupWindow infoPopup;
	private TextView wSsid;
	private TextView wType;
	private TextView wBiaozhu;
	private TextView wState;
	private TextView wLevel;
	private TextView wSpeed;
	private TextView wIp;
	private WifiService wifiService;
	private WifiAdmin wifiAdmin;
	private WifiAdapter adapter;
	private LinearLayout updateWin;
	private PopupWindow updatePopup;
	private TextView updateCannel;
	private TextView updateConection;
	private EditText updatePassword;
	private TextView updateSsid;
	/**
	 * Elapsed milliseconds for the polling loops in yiJianConnect. It is a field shared by every
	 * join task and is reset to 0 by callers and at the start of each wait.
	 */
	private int yijianTime = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_body);

		instance = this;

		util = new SharePreferenceUtil(this, "DANDQI_INFO");

		application = MyApplication.getInstance();
		// Creates the map manager through initEngineManager only when it is absent, then starts it
		// and a DingweiUtil. The info popup's mark button repeats this pair before opening the
		// password popup.
		if (application.mBMapManager == null) {
			application.initEngineManager(getApplicationContext());
		}
		application.mBMapManager.start();
		DingweiUtil dingweiUtil = new DingweiUtil(this);
		dingweiUtil.startDingwei();

		wifiService = new WifiService(this);
		wifiAdmin = new WifiAdmin(this);
		inflater = LayoutInflater.from(this);
		wifi_shop_txt = (TextView) findViewById(R.id.wifi_shop_txt);
		wifi_shop_qz = (TextView) findViewById(R.id.wifi_shop_qz);
		// Stores the view in a static Constants field, where code outside this activity can reach
		// it; the other Constants assignments below do the same.
		Constants.QIANZHU = wifi_shop_qz;
		wifi_shop_qz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when MainActivity.MAC is valid and the list holds an entry with that
				// MAC. With no match it does nothing, and it shows a toast only when the MAC is
				// not valid. Each entry's getMac() must be non-null, since equals is called on it.
				if (BaseUtil.isMacAvailability(MainActivity.MAC)) {
					WifiDTO findDto = null;
					if (!BaseUtil.isEmptyList(list)) {
						for (WifiDTO data : list) {
							if (data.getMac().equals(MainActivity.MAC)) {
								findDto = data;
								break;
							}
						}
					}
					if (findDto != null) {
						Intent ii = new Intent(WifiActivity.this,
								WifiShopActivity.class);
						ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ii.putExtra("dto", findDto);
						startActivity(ii);
					}
				} else {
					BasicDialog.showToast(WifiActivity.this, "先连接WiFi");
				}
			}
		});
		wifi_shop_share = (TextView) findViewById(R.id.wifi_shop_share);
		Constants.FENXIANG = wifi_shop_share;
		wifi_shop_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BaseUtil.isMacAvailability(MainActivity.MAC)) {
					WifiDTO findDto = null;
					if (!BaseUtil.isEmptyList(list)) {
						for (WifiDTO data : list) {
							if (data.getMac().equals(MainActivity.MAC)) {
								findDto = data;
								break;
							}
						}
					}
					if (findDto != null) {
						Intent ii = new Intent(WifiActivity.this,
								WifiConnectActivity.class);
						ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ii.putExtra("dto", findDto);
						startActivity(ii);
					}
				} else {
					BasicDialog.showToast(WifiActivity.this, "先连接WiFi");
				}
			}
		});
		wifi_bottom = (LinearLayout) findViewById(R.id.wifi_bottom);
		wifi_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent ii = new Intent(WifiActivity.this,
						WifiNewShareListActivity.class);
				ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(ii);
			}
		});
		wifiCount = (TextView) findViewById(R.id.wifi_count);
		// The shared count is read once here and is not refreshed in onResume.
		wifiCount.setText("  " + "点击该栏可查看最新互助分享的wifi信息" + "    " + "同城已分享WIFI数量："
				+ util.getCityShareCount()+ "      ");

		wifi_back = (Button) findViewById(R.id.wifi_back);
		wifi_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiActivity.this.finish();
			}
		});
		wifi_open = (ImageView) findViewById(R.id.wifi_open);
		Constants.WIFI_OPEN = wifi_open;
		wifi_open.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiActivity.this.openOrClose();
			}
		});

		wifi_open_txt_two = (TextView) findViewById(R.id.wifi_open_txt_two);
		Constants.WIFI_OPEN_TXT = wifi_open_txt_two;

		wifi_open_txt = (TextView) findViewById(R.id.wifi_open_txt);
		Constants.WIFI_OPEN_BTN = wifi_open_txt;
		wifi_open_txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WifiActivity.this.openOrClose();
			}
		});

		adapter = new WifiAdapter(this, list);
		wifi_layout = (LinearLayout) findViewById(R.id.wifi_layout);
		Constants.WIFI_OPEN_LAYOUT = wifi_layout;
		wifi_off_bg = (LinearLayout) findViewById(R.id.wifi_off_bg);
		Constants.WIFI_OFF_LAYOUT = wifi_off_bg;
		listView = (ListView) findViewById(R.id.wifi_list);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2 is the row position and indexes the shared list directly. The connected
				// network and entries with neither a shop name nor a stored password are skipped.
				// Any other entry opens the password popup with flag "long".
				WifiDTO dto = list.get(arg2);
				if (BaseUtil.isMacAvailability(MainActivity.MAC)) {
					if (MainActivity.MAC.equals(dto.getMac())) {
						return false;
					}
				}
				if (BaseUtil.isEmpty(dto.getShareShop())
						&& BaseUtil.isEmpty(dto.getPassword())) {
					return false;
				}
				WifiActivity.this.updateOrXitongWifiPopup(dto, "long");
				return false;
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Marks this page as current and clears the running-task flag on every return to the
		// screen.
		Constants.REDMSG_PAGE = 1;
		Constants.ISRUNTASK = 0;
		Constants.CURRENT_PAGE_WIFI = 1;
		setWifiFlag();
		// Scans only while WiFi is enabled. updateWifiAdapter still runs either way, but it does
		// nothing when the list is empty.
		if (wifiAdmin.checkWifiEnable()) {
			wifiAdmin.myScanResults(1);
			if (MainActivity.instance != null) {
				MainActivity.instance.nearWifiList();
			}
		}
		updateWifiAdapter(list, MainActivity.MAC);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constants.CURRENT_PAGE_WIFI = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Reads the cached MainActivity.STATE, not the live system state. Disabled: shows the enabling
	 * icon, turns WiFi on, sets ISRUNTASK to 1 and runs SleepRunTask. Disabling: does nothing, so
	 * a second tap cannot interfere. Any other state: shows the off icon, stops GetMsgService if
	 * it is running and turns WiFi off. Both active branches cancel MainActivity's auto-match
	 * tasks first.
	 */
	public void openOrClose() {
		if (MainActivity.STATE == WifiManager.WIFI_STATE_DISABLED) {
			wifi_open.setImageResource(R.drawable.wifi_on_ing);
			wifi_open_txt.setVisibility(View.GONE);
			wifi_open_txt_two.setVisibility(View.VISIBLE);
			wifiAdmin.openWifi();
			Constants.ISRUNTASK = 1;
			if (MainActivity.instance != null) {
				MainActivity.instance.cancelAutoMatchTasks();
			}
			new SleepRunTask().execute();
		} else if (MainActivity.STATE != WifiManager.WIFI_STATE_DISABLING) {
			wifi_open.setImageResource(R.drawable.wifi_off);
			wifi_open_txt_two.setVisibility(View.GONE);
			wifi_open_txt.setVisibility(View.VISIBLE);
			if (MainActivity.instance != null) {
				MainActivity.instance.cancelAutoMatchTasks();
			}
			if (GetMsgService.serviceInstance != null) {
				Intent service = new Intent(this, GetMsgService.class);
				stopService(service);
			}
			wifiAdmin.closeWifi();
		}
	}

	/**
	 * Runs a scan with argument 0 off the UI thread, then waits 6 s so the radio has time to come
	 * up. Afterwards, on the UI thread, it refreshes the nearby list and the adapter and resets
	 * ISRUNTASK to 0. An interrupted sleep is only logged, and the refresh still happens.
	 */
	class SleepRunTask extends AsyncTask<Object, String, String> {

		@Override
		protected String doInBackground(Object... params) {
			wifiAdmin.myScanResults(0);
			Thread.currentThread();
			try {
				Thread.sleep(6000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (MainActivity.instance != null) {
				MainActivity.instance.nearWifiList();
			}
			WifiActivity.this.updateWifiAdapter(list, MainActivity.MAC);
			Constants.ISRUNTASK = 0;
		}
	}

	/**
	 * Maps MainActivity.STATE onto the toggle icon, the list layout and the two toggle labels.
	 * Only the final branch, reached for enabled or any other state value, makes the list visible.
	 */
	public void setWifiFlag() {
		if (MainActivity.STATE == WifiManager.WIFI_STATE_DISABLED) {
			wifi_open.setImageResource(R.drawable.wifi_off);
			wifi_layout.setVisibility(View.GONE);
			wifi_off_bg.setVisibility(View.VISIBLE);

			wifi_open_txt_two.setVisibility(View.GONE);
			wifi_open_txt.setVisibility(View.VISIBLE);
		} else if (MainActivity.STATE == WifiManager.WIFI_STATE_DISABLING) {
			wifi_open.setImageResource(R.drawable.wifi_off);
			wifi_layout.setVisibility(View.GONE);
			wifi_off_bg.setVisibility(View.VISIBLE);

			wifi_open_txt.setVisibility(View.GONE);
			wifi_open_txt_two.setVisibility(View.VISIBLE);
			wifi_open_txt_two.setText("正在关闭WIFI...");
		} else if (MainActivity.STATE == WifiManager.WIFI_STATE_ENABLING) {
			wifi_open.setImageResource(R.drawable.wifi_on_ing);
			wifi_layout.setVisibility(View.GONE);
			wifi_off_bg.setVisibility(View.VISIBLE);

			wifi_open_txt.setVisibility(View.GONE);
			wifi_open_txt_two.setVisibility(View.VISIBLE);
			wifi_open_txt_two.setText("正在打开WIFI...");
		} else {
			wifi_open.setImageResource(R.drawable.wifi_on);
			wifi_off_bg.setVisibility(View.GONE);
			wifi_layout.setVisibility(View.VISIBLE);

			wifi_open_txt.setVisibility(View.GONE);
			wifi_open_txt_two.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds a configuration from SSID, password and type and returns addNetwork's result.
	 * yiJianConnect ignores this value and judges success by polling for an IP address.
	 */
	public boolean connectWifi(String ssid, String password, int type) {
		return wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid,
				password, type));
	}

	/**
	 * Does nothing when listView is null or the list is empty, so the banner keeps its old text.
	 * The mac argument only picks the branch and is passed to the adapter; the lookup itself uses
	 * MainActivity.MAC. It prefers the record stored by wifiService and falls back to the list.
	 * Passing "" shows the "not connected" banner.
	 */
	public void updateWifiAdapter(List<WifiDTO> list, String mac) {
		if (listView != null && !BaseUtil.isEmptyList(list)) {
			if (BaseUtil.isMacAvailability(mac)) {
				WifiDTO findDto = wifiService.findWifi(MainActivity.MAC);
				if (findDto == null) {
					for (WifiDTO data : list) {
						if (data.getMac().equals(MainActivity.MAC)) {
							findDto = data;
							break;
						}
					}
				}
				if (findDto != null) {
					if (BaseUtil.isEmpty(findDto.getShareShop())) {
						wifi_shop_txt.setText("已成功连接WiFi："
								+ findDto.getSsid());
						wifi_shop_qz.setText("签注");
					} else {
						wifi_shop_txt.setText(findDto.getShareShop());
						wifi_shop_qz.setText("已签注");
					}
					if (BaseUtil.isEmpty(findDto.getPassword())) {
						wifi_shop_share.setText("分享热点");
					} else {
						wifi_shop_share.setText("已分享");
					}
				}
			} else {
				wifi_shop_txt.setText("尚未连接WiFi");
				wifi_shop_qz.setText("签注");
				wifi_shop_share.setText("分享热点");
			}
			// The list is sorted in place before it is bound, so later long-click positions refer
			// to the sorted order.
			sortBtnState(list);
			adapter.adapterUpdata(list, mac);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void sortBtnState(List<WifiDTO> list) {
		// Ascending by getBtnState(), which must be non-null. Collections.sort is stable, so
		// entries with equal states keep their previous relative order.
		Collections.sort(list, new Comparator<WifiDTO>() {
			@Override
			public int compare(WifiDTO arg0, WifiDTO arg1) {
				return arg0.getBtnState().compareTo(arg1.getBtnState());
			}
		});
	}

	/**
	 * A null entry is ignored. The currently connected network opens the info popup. Every other
	 * entry, and every entry when there is no valid MAC, goes to connectToWhere.
	 */
	public void clickBtn(WifiDTO saveDTO) {
		if (saveDTO != null) {
			if (BaseUtil.isMacAvailability(MainActivity.MAC)) {
				if (MainActivity.MAC.equals(saveDTO.getMac())) {
					seeWifiInfoPopup(saveDTO);
				} else {
					connectToWhere(saveDTO);
				}
			} else {
				connectToWhere(saveDTO);
			}
		}
	}

	/**
	 * A stored password joins at once. With no password, isPassword "0" also joins at once with an
	 * empty password. Any other value opens WifiConnectActivity instead. Example: password "" and
	 * isPassword "1" lead to WifiConnectActivity.
	 */
	public void connectToWhere(WifiDTO saveDTO) {
		if (BaseUtil.isEmpty(saveDTO.getPassword())) {
			if ("0".equals(saveDTO.getIsPassword())) {
				yijianTime = 0;
				cannelAutoMatchTask();
				yiJianConnect(saveDTO, "click");
			} else {
				Intent ii = new Intent(this, WifiConnectActivity.class);
				ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ii.putExtra("dto", saveDTO);
				startActivity(ii);
			}
		} else {
			yijianTime = 0;
			cannelAutoMatchTask();
			yiJianConnect(saveDTO, "click");
		}
	}

	/**
	 * Sets ISRUNTASK to 2 for the duration of a join; YiJianWifiTask.onPostExecute puts it back to
	 * 0.
	 */
	public void cannelAutoMatchTask() {
		if (MainActivity.instance != null) {
			MainActivity.instance.cancelAutoMatchTasks();
		}
		Constants.ISRUNTASK = 2;
	}

	/**
	 * isUpdate decides what happens after a successful join. "click" does nothing more. "long"
	 * saves the password locally and sends it to the server. "xitong" saves the record and opens
	 * WifiShopActivity. Any result of "0" is reported as a failed join.
	 */
	public void yiJianConnect(final WifiDTO findDto, final String isUpdate) {

		class YiJianWifiTask extends AsyncTask<String, String, String> {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String shopName = "";
				if (!BaseUtil.isEmpty(findDto.getShareShop())) {
					shopName = findDto.getShareShop();
				} else {
					shopName = findDto.getSsid();
				}
				// The progress dialog is kept in the shared dialog field, so onPostExecute and
				// onDestroy dismiss whatever dialog is stored there last.
				dialog = BasicDialog.alert(WifiActivity.this,
						"正在加入\"" + shopName + "\"").getDialog();
				dialog.show();
				// A non-zero address means a network is currently connected. Its SSID is saved to
				// MainActivity.beforeSSid, or blanked if invalid, before disconnecting.
				// doInBackground then waits for that address to drop.
				int ip = wifiAdmin.getIPAddress();
				if (ip != 0) {
					MainActivity.beforeSSid = wifiAdmin.getSsid();
					if (!BaseUtil.isSsidAvailability(MainActivity.beforeSSid)) {
						MainActivity.beforeSSid = "";
					}
					wifiAdmin.disconnectWifi();
				}
			}

			@Override
			protected String doInBackground(String... params) {
				// Waits until the old network's IP address drops to 0, which means the disconnect
				// started in onPreExecute has finished. Otherwise the loop below would see the
				// previous address and count it as the new connection. This wait is limited to
				// 10000 ms; if the address is still there, the join is reported as failed.
				int ip = wifiAdmin.getIPAddress();
				yijianTime = 0;
				if (ip != 0) {
					while (ip != 0 && yijianTime < 10000) {
						try {
							yijianTime = yijianTime + 200;
							Thread.currentThread();
							Thread.sleep(200);
							ip = wifiAdmin.getIPAddress();
						} catch (InterruptedException e) {
							// Restores the interrupt flag and leaves the loop. ip is still
							// non-zero, so the task returns "0".
							Thread.currentThread().interrupt();
							break;
						}
					}
				}
				if (ip != 0) {
					return "0";
				}
				connectWifi(findDto.getSsid(), findDto.getPassword(),
						findDto.getPasswordType());

				// Waits at most 10000 ms in 200 ms steps for an IP. The counter starts at 0 with this
				// wait, not with the tap: an earlier join still queued or waiting shares it. Without
				// an address in time, ip stays 0 and onPostExecute reports failure.
				yijianTime = 0;
				while (ip == 0 && yijianTime < 10000) {
					// An interrupt during this wait is swallowed and polling continues until the
					// time limit, unlike the first wait, which stops.
					try {
						yijianTime = yijianTime + 200;
						Thread.currentThread();
						Thread.sleep(200);
						ip = wifiAdmin.getIPAddress();
					} catch (InterruptedException e) {
					}
				}
				// Returns the address as a decimal string, so "0" is the only failure value
				// onPostExecute checks.
				return "" + ip;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// The flag is cleared on failure as well as on success.
				Constants.ISRUNTASK = 0;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if ("0".equals(result)) {
					BasicDialog.showToast(WifiActivity.this, "连接WiFi失败");
				} else {
					if ("long".equals(isUpdate)) {
						wifiService
								.updatePassword(findDto.getMac(),
										findDto.getPassword());
						WifiActivity.this.updatePasswordToServer(findDto);
					} else if ("xitong".equals(isUpdate)) {
						wifiService.saveUpdateWifi(findDto);
						Intent ii = new Intent(WifiActivity.this,
								WifiShopActivity.class);
						ii.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ii.putExtra("dto", findDto);
						startActivity(ii);
					}
				}
			}
		}
		new YiJianWifiTask().execute();
	}

	/**
	 * Sends MAC and password as JSON, with account and shop name as empty strings. Only a success
	 * shows a toast; a failed request gives no feedback.
	 */
	public void updatePasswordToServer(WifiDTO to) {
		UpdateWifiReq wifiReq = new UpdateWifiReq();
		wifiReq.setAccount("");
		wifiReq.setMac(to.getMac());
		wifiReq.setPassword(to.getPassword());
		wifiReq.setShopName("");
		String url = HttpUtil.BASE_URL + "/wifi/updateWifi.do";
		HttpAsyncUtil.postJsonStr(this, url, GsonUtil.beanTojsonStr(wifiReq),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String str) {
						super.onSuccess(str);
						BasicDialog.showToast(WifiActivity.this, "更新成功");
					}

				});
	}

	public void openSoftInputFromWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard: it shows it if hidden and hides it if shown.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Inflates a new popup on each call and hides wifi_bottom until cancel or a valid connect
	 * restores it. An empty password only shows a toast and leaves the popup open. A non-empty
	 * password is written into updateDto itself, which may be an entry of the shared list, before
	 * the join starts with "long" or "xitong".
	 */
	public void updateOrXitongWifiPopup(final WifiDTO updateDto,
			final String flag) {
		updateWin = (LinearLayout) inflater.inflate(R.layout.wifi_update_win,
				null);
		updateCannel = (TextView) updateWin.findViewById(R.id.cannel_btn);
		updateConection = (TextView) updateWin.findViewById(R.id.connect_btn);

		updateSsid = (TextView) updateWin.findViewById(R.id.ssid);
		if (!BaseUtil.isEmpty(updateDto.getShareShop())) {
			updateSsid.setText(updateDto.getShareShop());
		} else {
			updateSsid.setText(updateDto.getSsid());
		}
		updatePassword = (EditText) updateWin.findViewById(R.id.password);
		openSoftInputFromWindow();
		wifi_bottom.setVisibility(View.GONE);
		updateCannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				wifi_bottom.setVisibility(View.VISIBLE);
				updatePopup.dismiss();
			}
		});

		updateConection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = updatePassword.getText().toString();
				if (!BaseUtil.isEmpty(password)) {
					wifi_bottom.setVisibility(View.VISIBLE);
					updateDto.setPassword(password);
					updatePopup.dismiss();
					yijianTime = 0;
					cannelAutoMatchTask();
					if ("long".equals(flag)) {
						yiJianConnect(updateDto, "long");
					} else {
						yiJianConnect(updateDto, "xitong");
					}
				} else {
					BasicDialog.showToast(WifiActivity.this, "请输入密码");
				}
			}
		});

		updatePopup = new PopupWindow(updateWin, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, false);
		updatePopup.setOutsideTouchable(false);
		updatePopup.setFocusable(true);
		// 设置弹出窗体需要软键盘
		updatePopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		updatePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		updatePopup.setAnimationStyle(R.style.inToOut_anim);
		updatePopup.showAtLocation(updateWin, Gravity.CENTER, 0, 0);
	}

	/**
	 * The mark button appears only when wifiService has no record for this MAC, and it leads to
	 * the password popup with "xitong". Signal text follows getLevel(). Example: -62 gives "强",
	 * -65 fails the first test but passes >= -70 and gives "一般", and -71 gives "弱".
	 */
	public void seeWifiInfoPopup(final WifiDTO info) {
		boolean isExist = wifiService.isExistWifi(info.getMac());
		infoWin = (LinearLayout) inflater.inflate(R.layout.wifi_info_win, null);
		wBiaozhu = (TextView) infoWin.findViewById(R.id.w_biaozhu);
		wBiaozhu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoPopup.dismiss();
				if (application.mBMapManager == null) {
					application.initEngineManager(getApplicationContext());
				}
				application.mBMapManager.start();
				DingweiUtil dingweiUtil = new DingweiUtil(WifiActivity.this);
				dingweiUtil.startDingwei();
				WifiActivity.this.updateOrXitongWifiPopup(info, "xitong");
			}
		});
		if (isExist) {
			wBiaozhu.setVisibility(View.GONE);
		} else {
			wBiaozhu.setVisibility(View.VISIBLE);
		}
		cannel = (TextView) infoWin.findViewById(R.id.cannel_btn);
		cut = (TextView) infoWin.findViewById(R.id.cut_btn);
		hulie = (TextView) infoWin.findViewById(R.id.hulie_btn);
		wSsid = (TextView) infoWin.findViewById(R.id.w_ssid);
		if (BaseUtil.isEmpty(info.getShareShop())) {
			wSsid.setText(info.getSsid());
		} else {
			wSsid.setText(info.getShareShop());
		}
		wType = (TextView) infoWin.findViewById(R.id.w_type);
		// Only shareType "1" is labelled private; any other value, including null, is labelled
		// public.
		if ("1".equals(info.getShareType())) {
			wType.setText("私密");
		} else {
			wType.setText("公开");
		}
		wState = (TextView) infoWin.findViewById(R.id.w_state);
		wState.setText("已连接");
		wLevel = (TextView) infoWin.findViewById(R.id.w_level);
		if (info.getLevel() >= -62) {
			wLevel.setText("强");
		} else if (info.getLevel() >= -70) {
			wLevel.setText("一般");
		} else {
			wLevel.setText("弱");
		}
		wSpeed = (TextView) infoWin.findViewById(R.id.w_speed);
		wSpeed.setText(wifiAdmin.getSpeed() + "Mbps");
		wIp = (TextView) infoWin.findViewById(R.id.w_ip);
		wIp.setText(initToIp(wifiAdmin.getIPAddress()));

		cannel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoPopup.dismiss();
			}
		});
		// Disconnects, marks the MAC ignored in storage and removes the entry from
		// MainActivity.machingList, which relies on WifiDTO equality. It sets ignore "1" on the
		// first list entry with the same MAC, then refreshes with an empty MAC so the banner reads
		// as not connected.
		hulie.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				infoPopup.dismiss();
				wifiAdmin.disconnectWifi();
				wifiService.updateIgnore(info.getMac());
				MainActivity.machingList.remove(info);
				for (WifiDTO w : list) {
					if (info.getMac().equals(w.getMac())) {
						w.setIgnore("1");
						break;
					}
				}
				WifiActivity.this.updateWifiAdapter(list, "");
			}
		});
		cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only disconnects; neither the list nor the banner is refreshed here.
				infoPopup.dismiss();
				wifiAdmin.disconnectWifi();
			}
		});

		infoPopup = new PopupWindow(infoWin, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		infoPopup.setFocusable(true);
		infoPopup.setAnimationStyle(R.style.inToOut_anim);
		// A fully transparent background.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		infoPopup.setBackgroundDrawable(dw);
		infoPopup.showAtLocation(infoWin, Gravity.CENTER, 0, 0);
	}

	public String initToIp(int i) {
		return new StringBuilder().append(i & 0xFF).append(".")
				.append((i >> 8) & 0xFF).append(".").append((i >> 16) & 0xFF)
				.append(".").append((i >> 24) & 0xFF).toString();
	}
}
