/*
 * Shows nearby Wi-Fi networks, marks which ones have a locally saved password, and connects to a
 * chosen network in the background. onCreate calls initWifi, which schedules a repeating runnable;
 * while the screen is resumed, each run calls refreshServerWifi. That method posts the scanned
 * MACs to the server; on success, checkWifisSuccess merges the local WifiDao records and
 * updateAdapter refills nearWifiList for the list. Tapping a row either opens the password window
 * or asks for confirmation and starts asyncClickWifi. That task reports back through the handler
 * built in onCreate, which saves a successful password and opens the follow-up window.
 */
package com.selretra.dangqi.activity.wifi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.setting.ShopBaiduActivity;
import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import com.selretra.dangqi.adapter.WiFiAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.paramater.wifi.CheckNearWifiReq;
import com.selretra.dangqi.paramater.wifi.CheckNearWifiRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.view.window.WifiConnWindow;
import com.selretra.dangqi.view.window.WifiShareWindow;
import com.selretra.dangqi.view.window.WifiZhanLingPopupWindow;
import com.selretra.dangqi.convert.WifiMgrTool;
import com.selretra.dangqi.wificonnecter.WifiUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WifiManagerActivity extends CommonActivity implements View.OnClickListener {
	private RelativeLayout curWifiLayout;
	private TextView curWifiName;
	private TextView curWifiTxt;
	private ListView lv;

	private WiFiAdapter adapter = null;
	private WifiAdmin wifiAdmin = null;
	private Dialog dialog;
	private Dialog freeDialog;
	private WifiManager mWifiManager;
	private Handler mWifiHandler;
	/**
	 * Read in onCreate from the system setting, with 10 as the default when the setting is absent.
	 * Passed unchanged to both WifiUtil connect paths.
	 */
	protected int mNumOpenNetworksKept;
	/**
	 * The same list instance is handed to the adapter in initView. updateAdapter clears and
	 * refills it in place rather than replacing it, and item clicks index into it by position.
	 */
	private ArrayList<WifiDTO> nearWifiList = new ArrayList<WifiDTO>();
	/**
	 * Set only by updateAdapter when the connected BSSID is among the scanned networks.
	 * curWifiLayout is made clickable only in that case, so onClickConLayout relies on this being
	 * non-null.
	 */
	private WifiDTO curWifi;
	private WifiConnWindow wifiConnWindow;
	private WifiShareWindow wifiShareWindow;
	private WifiZhanLingPopupWindow wifiZhanLingWindow;
	private PullToRefreshListView refresh;
	private LinearLayout noOpenLayout;
	private LinearLayout openedLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_manager);
		findViewById();
		initView();
		initWifi();
		mNumOpenNetworksKept = Settings.Secure.getInt(getContentResolver(), Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10);

		// Starts a first scan right away; the first scheduled refresh follows 100 ms later from
		// initWifi.
		mWifiManager.startScan();
		
		openedLayout = (LinearLayout) findViewById(R.id.wm_wifi_home);
		// The listener runs on every layout pass. It shows the loading view while the network is
		// up, Wi-Fi is on and no network is listed yet; onFinish of the server request hides it
		// again.
		openedLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// show loading while no near wifi is listed yet
				if (NetworkUtil.isNetworkAvailable(WifiManagerActivity.this) && wifiAdmin.checkWifiEnable() && BaseUtil.isEmptyList(nearWifiList)) {
					baseLoad.setVisibility(View.VISIBLE);
				}
			}
		});

		// Created on the main thread, so messages sent by ClickWifiTask from its background thread
		// are handled here on the UI thread. It must exist before any connect task runs.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case Constants.WIFI_CONNECT:
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					String result = msg.getData().getString("result");
					String psw = msg.getData().getString("psw");
					WifiDTO dto = (WifiDTO) msg.getData().getSerializable("dto");
					// A success result without a password is still treated as a failure; for
					// example, result "1" with psw "" becomes "0".
					if (!"0".equals(result) && BaseUtil.isEmpty(psw)) {
						result = "0";
					}
					if ("0".equals(result)) {
						currentMac = "";
						setCurrentNotConInfo("请连接免费WiFi");
						if (wifiConnWindow != null) {
							wifiConnWindow.conFail();
						}
						return;
					}

					if (wifiConnWindow != null) {
						wifiConnWindow.dismiss();
					}

					if (BaseUtil.isEmpty(psw)) {
						return;
					}
					dto.setPassword(psw);

					// save to local
					Wifi w = new Wifi();
					WifiMgrConvert.convertDTOToWifi(dto, w);
					WifiDao.saveWifi(w);
					// A network without a shop name gets the zhan ling window; otherwise the user
					// only sees a toast saying it is already shared.
					if (BaseUtil.isEmpty(dto.getShopName())) {
						// open zhan ling window
						openZhanlingWifiWindow(dto);
					} else {
						BasicDialog.showToast(WifiManagerActivity.this, "该Wifi已被分享");
					}
					if (wifiConnWindow != null) {
						wifiConnWindow.conSuccess();
					}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Must run before the startScan call in onCreate, because mWifiManager is assigned here.
	 */
	private void initWifi() {
		wifiAdmin = new WifiAdmin(this);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiHandler = new Handler();
		mWifiHandler.postDelayed(onScanWifiRunnable, 100);
	}

	/**
	 * Reposts itself every 30000 ms until onDestroy removes it. The server refresh runs only
	 * between onResume and onPause, but the system scan runs on every tick.
	 */
	private Runnable onScanWifiRunnable = new Runnable() {
		public void run() {
			if (currentViewFlag) { // need stop when not in open wifi
									// current view
				refreshServerWifi();
			}
			mWifiManager.startScan();
			mWifiHandler.postDelayed(onScanWifiRunnable, 30000);
		};
	};

	/**
	 * Must run before initView, which uses titleTxt, rightTxt and refresh assigned here.
	 */
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		baseLoad = (LinearLayout) findViewById(R.id.base_load);
		baseLoad.setVisibility(View.GONE);
		curWifiName = (TextView) findViewById(R.id.wm_wifi_con_name);
		curWifiTxt = (TextView) findViewById(R.id.wm_wifi_con_txt);
		refresh = (PullToRefreshListView) findViewById(R.id.wm_wifi_lv);
		curWifiLayout = (RelativeLayout) findViewById(R.id.wm_wifi_cur_layout);
		noOpenLayout = (LinearLayout) findViewById(R.id.wm_wifi_home_no_open);

		// set txt size
		ViewGroup.LayoutParams params = rightTxt.getLayoutParams();
		// The size is picked from the screen width: 1080 or more gives 75, exactly 720 gives 55,
		// and anything else, such as 800, gives 40.
		if (util.getPhoneWidth() >= 1080) {
			params.height = 75;
			params.width = 75;
		} else if (util.getPhoneWidth() == 720) {
			params.height = 55;
			params.width = 55;
		} else {
			params.height = 40;
			params.width = 40;
		}
		rightTxt.setLayoutParams(params);
	}

	protected void initView() {
		titleTxt.setText("WiFi管理");
		curWifiLayout.setClickable(false);
		rightTxt.setBackgroundResource(R.drawable.wd_sy_btn);
		lv = refresh.getRefreshableView();
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// With Wi-Fi off, the pull animation is ended at once and no request is sent.
				if (!wifiAdmin.checkWifiEnable()) {
					refresh.onRefreshComplete();
					BasicDialog.showToast(WifiManagerActivity.this, "WIFI设置没打开");
				} else {
					refreshServerWifi();
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row position is used directly as an index into nearWifiList, and any
				// exception from the click is caught and dropped.
				if (!BaseUtil.isEmptyList(nearWifiList)) {
					try {
						clickListViewItem(nearWifiList.get(position), position);
					} catch (Exception e) {
						e.getStackTrace();
					}
				}
			}
		});

		adapter = new WiFiAdapter(this, nearWifiList, 0);
		lv.setAdapter(adapter);
	}

	private int freePositon;
	private WifiDTO freeDto;

	public void clickListViewItem(WifiDTO w, int position) {
		// A network with no stored password, or one marked "0", opens the password window. A
		// network whose password is already known goes through a confirmation dialog and reuses
		// that password.
		if (BaseUtil.isEmpty(w.getPassword()) || "0".equals(w.getStated())) {
			openItemClickWindow(w);
		} else {
			// The entry tapped is kept for the confirm dialog's callback, so a refresh of
			// nearWifiList while the dialog is open does not change which network is joined.
			freePositon = position;
			freeDto = w;
			freeDialog = BasicDialog.configSimpleDialog(this, "确认连接该WIFI？", feedClick).getDialog();
			freeDialog.show();
		}
	}

	/**
	 * The dialog is dismissed for any button. Only the confirm button starts a connection, using
	 * the remembered freeDto with isFree set, so the loading dialog is shown.
	 */
	private View.OnClickListener feedClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (freeDialog != null && freeDialog.isShowing()) {
				freeDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.bscd_sure:
				if (!BaseUtil.isEmptyList(nearWifiList)) {
					WifiDTO con = freeDto;
					asyncClickWifi(con, con.getPassword(), true);
				}
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Static, so the value survives recreation of the activity. It is cleared when a connection
	 * fails. updateAdapter declares its own local variable of the same name, so it does not write
	 * this field.
	 */
	private static String currentMac = "";
	private static Map<String, String> nameMap = new HashMap<String, String>();
	/**
	 * Gates the periodic server refresh: true from onResume until onPause.
	 */
	private boolean currentViewFlag = false;

	@Override
	protected void onResume() {
		super.onResume();

		currentViewFlag = true;
		if (wifiAdmin.checkWifiEnable()) {
			noOpenLayout.setVisibility(View.GONE);
			openedLayout.setVisibility(View.VISIBLE);
		} else {
			noOpenLayout.setVisibility(View.VISIBLE);
			openedLayout.setVisibility(View.GONE);
			// Records the SSID only the first time a given MAC is seen; later values do not
			// overwrite it.
			if (!BaseUtil.isEmpty(currentMac)) {
				if (nameMap.get(currentMac) == null) {
					nameMap.put(currentMac, wifiAdmin.getSsid());
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		currentViewFlag = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the repeating scan so the runnable does not keep running after the activity is
		// gone.
		mWifiHandler.removeCallbacks(onScanWifiRunnable);

		if (wifiConnWindow != null && wifiConnWindow.isShowing()) {
			wifiConnWindow.dismiss();
			wifiConnWindow = null;
		}
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		if (freeDialog != null && freeDialog.isShowing()) {
			freeDialog.dismiss();
			freeDialog = null;
		}
	}

	/**
	 * A second tap closes an open share window. A network marked "2" opens the share window
	 * without a login; any other state requires a login first, and the activity to return to is
	 * stored in MyApplication.mapClass.
	 */
	public void onClickConLayout(View v) {
		if (wifiShareWindow != null && wifiShareWindow.isShowing()) {
			wifiShareWindow.dismiss();
		} else {
			WifiDTO dto = curWifi;
			if ("2".equals(dto.getStated())) {
				openWifiShareWindow(v, dto);
			} else if (!util.getIsLogin()) {
				MyApplication.mapClass.put("toActivity", WifiManagerActivity.class);
				openLoginActivity();
			} else {
				openWifiShareWindow(v, dto);
			}
		}
	}

	/**
	 * One window instance is reused; updateData switches it to the tapped network, and the
	 * background is dimmed to half opacity while it shows.
	 */
	private void openItemClickWindow(WifiDTO dto) {
		if (wifiConnWindow == null) {
			wifiConnWindow = new WifiConnWindow(this, dto);
		}
		wifiConnWindow.updateData(dto);
		wifiConnWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		wifiConnWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		wifiConnWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
		setBackgroundAlpha(0.5f);
	}

	private void openWifiShareWindow(View v, WifiDTO dto) {
		if (wifiShareWindow == null) {
			wifiShareWindow = new WifiShareWindow(this);
		}
		wifiShareWindow.updateData(dto);
		wifiShareWindow.showAsDropDown(v);
	}

	/**
	 * Shows the shop name when there is one, otherwise the SSID. A null network shows a checking
	 * message instead.
	 */
	public void setCurrentConInfo(String mac, WifiDTO curWifi) {
		if (curWifi == null) {
			curWifiName.setText("正在检查互联网");
		} else {
			curWifiName.setText(BaseUtil.isEmpty(curWifi.getShopName()) ? curWifi.getSsid() : curWifi.getShopName());
		}
		curWifiTxt.setText("已连接");
	}

	public void setCurrentNotConInfo(String stateTxt) {
		curWifiName.setText(stateTxt);
		curWifiTxt.setText("当前无连接");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
		case R.id.top_right_btn:
			if (!util.getIsLogin()) {
				MyApplication.mapClass.put("toActivity", WoDeEarningActivity.class);
				openLoginActivity();
			} else {
				openActivity(WoDeEarningActivity.class);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a configuration through WifiAdmin from the SSID, password and type, then adds it; the
	 * return value is whatever addNetwork reports.
	 */
	public boolean connectWifi(String ssid, String password, int passwordType) {
		return wifiAdmin.addNetwork(wifiAdmin.CreateWifiInfo(ssid, password, passwordType));
	}

	/**
	 * With a known password this goes straight to the zhan ling window; without one, the connect
	 * window opens so a password can be entered.
	 */
	public void shareWifi(WifiDTO w) {
		if (!BaseUtil.isEmpty(w.getPassword())) {
			// 去站领界面
			openZhanlingWifiWindow(w);
		} else {
			openItemClickWindow(w);
		}
	}

	private void openZhanlingWifiWindow(WifiDTO dto) {
		if (wifiZhanLingWindow == null) {
			wifiZhanLingWindow = new WifiZhanLingPopupWindow(this, dto);
		}
		wifiZhanLingWindow.updateData(dto);
		wifiZhanLingWindow.showAtLocation(titleTxt, Gravity.CENTER, 0, 0);
		// Restores full background opacity when the window closes, undoing the 0.5 dim set below.
		wifiZhanLingWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		setBackgroundAlpha(0.5f);
	}

	/**
	 * Converts the DTO into the Wifi model and opens the shop screen, tagging where the request
	 * came from.
	 */
	public void openWifiShop(WifiDTO dto) {
		// 去店铺详情
		Wifi w = new Wifi();
		WifiMgrConvert.convertDTOToWifi(dto, w);
		Intent intent = new Intent(this, ShopBaiduActivity.class);
		intent.putExtra("fromView", "wifiManager");
		intent.putExtra("wifi", w);
		startActivity(intent);
	}

	public void cutWifi() {
		wifiAdmin.disconnectWifi();
	}

	/**
	 * The network work runs off the main thread in doInBackground. Every outcome reaches the
	 * handler as exactly one WIFI_CONNECT message: failures return "0" and are sent from
	 * onPostExecute, while the success path sends its result itself and returns "", which
	 * onPostExecute ignores.
	 */
	public void asyncClickWifi(final WifiDTO d, final String psw, final boolean isFree) {
		class ClickWifiTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				if (isFree) {
					dialog = BasicDialog.loadDialog(WifiManagerActivity.this, "正在尝试连接\"" + d.getSsid() + "\"").getDialog();
					dialog.show();
				}
			};

			@Override
			protected String doInBackground(String... params) {
				String s = "";
				// Without a password nothing is touched and the task fails at once.
				if (BaseUtil.isEmpty(psw)) {
					s = "0";
					return s;
				}

				// first disconnect current wifi
				mWifiManager.disconnect();
				String auth = WifiUtil.ConfigSec.getScanResultSecurity(d.getResult());
				WifiConfiguration cancelConfig = WifiUtil.getWifiConfiguration(mWifiManager, d.getResult(), auth);

				// remove saved network
				if (cancelConfig != null) {
					if (mWifiManager.removeNetwork(cancelConfig.networkId) && mWifiManager.saveConfiguration()) {
					}
					mWifiManager.disconnect();
				}

				// check before connecting
				if (!WifiMgrTool.checUnAblekWifi(mWifiManager, 10)) {
					s = "0";
					return s;
				}

				boolean saveResult = false;
				// If a configuration is still found here, its password is changed in place;
				// otherwise a new network is added from the scan result.
				WifiConfiguration config = WifiUtil.getWifiConfiguration(mWifiManager, d.getResult(), auth);
				if (config != null) {
					saveResult = WifiUtil.changePasswordAndConnect(MyApplication.getInstance(), mWifiManager, config, psw, mNumOpenNetworksKept);
				} else {
					saveResult = WifiUtil.connectToNewNetwork(MyApplication.getInstance(), mWifiManager, d.getResult(), psw, mNumOpenNetworksKept);
				}

				if (!saveResult) {
					s = "0";
					return s;
				}

				// The outcome is "1" or "0" depending on this check against the target MAC.
				boolean connResult = WifiMgrTool.checAblekWifi(mWifiManager, 15, d.getMac());
				s = connResult ? "1" : "0";
				sendResult(s);
				// The real result travels in the message; the returned empty value is ignored.
				s = "";

				return s;
			};

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only failures are sent here; the success path has already sent its own message
				// and returned "".
				if ("0".equals(result)) {
					sendResult(result);
				}
			}

			/**
			 * The handler reads these three keys: result, psw and dto.
			 */
			private void sendResult(String result) {
				Message message = handler.obtainMessage();
				message.what = Constants.WIFI_CONNECT;
				message.getData().putString("result", result);
				message.getData().putString("psw", psw);
				message.getData().putSerializable("dto", d);
				handler.sendMessage(message);
			}
		}
		new ClickWifiTask().execute();
	}

	/**
	 * Does nothing when there is no network connection. Otherwise it converts the latest scan
	 * results, collects their MACs into the request and posts it as JSON.
	 */
	public void refreshServerWifi() {
		if (!NetworkUtil.isNetworkAvailable(this)) {
			return;
		}
		final List<WifiDTO> all = WifiMgrConvert.convertWifiDTO(mWifiManager.getScanResults());
		// check nearWifi
		CheckNearWifiReq req = new CheckNearWifiReq();
		List<String> macList = new ArrayList<String>();
		for (WifiDTO w : all) {
			macList.add(w.getMac());
		}
		req.setMacs(macList);
		HttpAsyncUtil.postJsonStr(this, HttpApi.CHECK_NEAR_WIFI_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				CheckNearWifiRes res = GsonUtil.jsonStrToBean(content, CheckNearWifiRes.class);
				// A non-zero code leaves the list unchanged; onFinish still clears the loading
				// state.
				if (res.getCode() == 0) {
					checkWifisSuccess(all, req, res);
				}
			}

			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				BasicDialog.showToast(WifiManagerActivity.this, "网络出错啦");
			}

			// Runs after both success and failure, ending the pull refresh and hiding the loading
			// view.
			@Override
			public void onFinish() {
				super.onFinish();
				refresh.onRefreshComplete();
				baseLoad.setVisibility(View.GONE);
				curWifiLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Looks up the saved networks for the requested MACs and copies each saved password onto the
	 * matching scanned entry. Entries with no local record are marked "0". For example, if A and B
	 * are scanned and only A is saved, A gets its password and B is marked "0".
	 */
	public void checkWifisSuccess(final List<WifiDTO> all, CheckNearWifiReq req, CheckNearWifiRes res) {
		List<String> macList = req.getMacs();
		final List<Wifi> localList = WifiDao.findWifisByInMacs(macList);
		Map<String, Wifi> wifiMap = new HashMap<>();
		for (Wifi l : localList) {
			wifiMap.put(l.getMac(), l);
		}
		res.getNearWifis();

		Map<String, String> nameMap = new HashMap<String, String>();
		for (Iterator<WifiDTO> it = all.iterator(); it.hasNext();) {
			WifiDTO next = it.next();
			if (wifiMap.containsKey(next.getMac())) {
				Wifi wifi = wifiMap.get(next.getMac());
				next.setPassword(wifi.getPassword());
				nameMap.put(next.getMac(), next.getShopName());
			} else {
				nameMap.put(next.getMac(), next.getSsid());
				next.setStated("0");
			}
		}
		// 同步更新当前的CurWifi
		updateAdapter(all);
	}

	/**
	 * freeCount counts the entries not marked "0". shareCount is the same count minus one when the
	 * connected network is one of them. For example, 5 scanned with 3 not marked "0", and
	 * connected to one of those, gives freeCount 3 and shareCount 2.
	 */
	public void updateAdapter(List<WifiDTO> all) {
		int freeCount = 0;
		for (WifiDTO w : all) {
			if (!"0".equals(w.getStated())) {
				freeCount++;
			}
		}
		// 理论shareCount
		int shareCount = freeCount;

		Map<String, WifiDTO> map = new HashMap<String, WifiDTO>();
		for (WifiDTO w : all) {
			map.put(w.getMac(), w);
		}

		// 是否更新为当前的连接wifi
		String currentMac = "";
		// The BSSID is read only when Wi-Fi is fully enabled; otherwise the network is shown as
		// not connected.
		if (mWifiManager.isWifiEnabled() && mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			currentMac = wifiAdmin.getBSSID();

		}
		if (!BaseUtil.isEmpty(currentMac) && map.containsKey(currentMac)) {
			curWifi = map.get(currentMac);
			setCurrentConInfo(currentMac, map.get(currentMac));
			curWifiLayout.setClickable(true);

			if (!"0".equals(curWifi.getStated())) {
				shareCount--;
			}
		} else {
			setCurrentNotConInfo("请选择免费WiFi");
			curWifiLayout.setClickable(false);
		}
		if (lv != null) {
			// The list is sorted before copying, so the shown order follows the state. The cast
			// requires all to be an ArrayList, and clone makes a shallow copy.
			sortState(all);
			List<WifiDTO> list = (ArrayList<WifiDTO>) (((ArrayList<WifiDTO>) all).clone());
			// Clearing and refilling keeps the same instance the adapter and the click listener
			// use.
			nearWifiList.clear();
			nearWifiList.addAll(list);
			adapter.adapterUpdata(nearWifiList, freeCount, shareCount, currentMac);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sorts by the state string in descending order, so "2" comes before "1" and "1" before "0".
	 * Each entry's state must be non-null, and equal states keep their order because
	 * Collections.sort is stable.
	 */
	public void sortState(List<WifiDTO> list) {
		// 列表排序
		Collections.sort(list, new Comparator<WifiDTO>() {
			@Override
			public int compare(WifiDTO w1, WifiDTO w2) {
				return w2.getStated().compareTo(w1.getStated());
			}
		});
	}

	/**
	 * When no view has focus, getCurrentFocus returns null, and the resulting exception is caught
	 * and ignored.
	 */
	public void hideSoft() {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.getStackTrace();
		}
	}

	public void openWifiWlan(View v) {
		NetworkUtil.openNetworkDialog(this);
	}

}
