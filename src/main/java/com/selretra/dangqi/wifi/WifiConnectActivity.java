/*
 * Connects to the single network passed as the serializable "dto" extra. Open networks (isPassword
 * "0") connect at once, while others need a non-empty typed password. ClickWifiTask shows a
 * progress dialog, drops the current connection, adds a configuration for the target and polls for
 * an IP address. On success it saves the network locally through WifiService and, when the share
 * checkbox stored in SharePreferenceUtil is on, also sends it through MainActivity.instance.
 * Constants.ISRUNTASK is set to 1 on create and back to 0 on pause and when the task ends.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.net.wifi.WifiConfiguration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.WifiAdmin;

public class WifiConnectActivity extends Activity {
	private WifiDTO dto;
	private Button c_back, c_connect;
	private TextView c_name;
	private TextView c_bg, c_lock;
	private EditText c_password;
	private CheckBox check;
	private SharePreferenceUtil util;
	private Dialog dialog;
	/**
	 * Shared polling counter in milliseconds; the click handler zeroes it before each task, and
	 * the task zeroes it again between the disconnect wait and the connect wait.
	 */
	int time = 0;
	private WifiAdmin wifiAdmin;
	private WifiService wifiService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_connect_body);
		util = new SharePreferenceUtil(WifiConnectActivity.this,
				"DANDQI_INFO");
		wifiAdmin = new WifiAdmin(WifiConnectActivity.this);
		wifiService = new WifiService(WifiConnectActivity.this);
		Constants.ISRUNTASK = 1;
		dto = (WifiDTO) getIntent().getSerializableExtra("dto");
		c_back = (Button) findViewById(R.id.c_back);
		c_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		c_lock = (TextView) findViewById(R.id.c_lock);
		c_bg = (TextView) findViewById(R.id.c_bg);

		check = (CheckBox) findViewById(R.id.check);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox choice is stored immediately, so it decides sharing when a later
				// connection succeeds.
				if (isChecked) {
					check.setChecked(true);
					util.setIsShareWifi(true);
				} else {
					check.setChecked(false);
					util.setIsShareWifi(false);
				}
			}
		});

		if (util.getIsShareWifi()) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}

		c_connect = (Button) findViewById(R.id.c_connect);
		c_connect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 免密码直接连 有密码输入时判断是否为空
				if ("0".equals(dto.getIsPassword())) {
					time = 0;
					asyncClickWifi("");
				} else {
					String password = c_password.getText().toString();
					if (!BaseUtil.isEmpty(password)) {
						// 隐藏键盘
						hideSoft();
						time = 0;
						asyncClickWifi(password.trim());
					} else {
						BasicDialog.showToast(WifiConnectActivity.this,
								"请输入密码");
					}
				}
			}
		});

		c_name = (TextView) findViewById(R.id.c_name);
		c_name.setText(dto.getSsid());
		// The click listener above reads this field only when clicked, after onCreate has assigned
		// it.
		c_password = (EditText) findViewById(R.id.c_password);
		c_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					c_bg.setBackgroundResource(R.drawable.edit_bg_pre);
					c_lock.setBackgroundResource(R.drawable.lock_pre);
				} else {
					c_bg.setBackgroundResource(R.drawable.edit_bg);
					c_lock.setBackgroundResource(R.drawable.lock);
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Constants.REDMSG_PAGE = 1;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Constants.ISRUNTASK = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still shown by an unfinished task so it does not outlive the
		// activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 选择Wifi热点后，断开当前网络，送连接Wifi请求
	 */
	public void asyncClickWifi(final String password) {
		class ClickWifiTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = BasicDialog.alert(WifiConnectActivity.this,
						"正在尝试连接\"" + dto.getSsid() + "\"").getDialog();
				dialog.show();
			}

			@Override
			protected String doInBackground(String... params) {
				// 先断开当前网络连接并等待断开完成
				int ip = wifiAdmin.getIPAddress();
				// An IP of 0 means no connection, so the disconnect wait is skipped.
				if (ip != 0) {
					wifiAdmin.disconnectWifi();
					ip = wifiAdmin.getIPAddress();
					// An IP of 0 means no connection; this waits at most 10 seconds until the old
					// network is gone.
					while (ip != 0 && time < 10000) {
						try {
							time += 200;
							Thread.currentThread();
							Thread.sleep(200);
							ip = wifiAdmin.getIPAddress();
						} catch (InterruptedException e) {
						}
					}
				}
				// If the old network is still up after the wait, the task reports failure without
				// trying the new one.
				if (ip != 0) {
					return "0";
				}
				// The addNetwork result is ignored; success is judged only by a nonzero IP
				// appearing.
				connectWifi(dto.getSsid(), password, dto.getPasswordType());
				// 尝试连接10秒
				time = 0;
				// Up to 50 polls of 200 ms, so 10 000 ms in all. For example, an IP seen on the
				// third poll ends the wait after about 600 ms.
				while (ip == 0 && time < 10000) {
					try {
						time += 200;
						Thread.currentThread();
						Thread.sleep(200);
						ip = wifiAdmin.getIPAddress();
					} catch (InterruptedException e) {
					}
				}
				// Any nonzero IP means success; "0" marks either timeout.
				return ip + "";
			}

			@Override
			protected void onPostExecute(String str) {
				super.onPostExecute(str);
				Constants.ISRUNTASK = 0;
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// 连接成功
				if (!"0".equals(str)) {
					// Share type "0" means shared and "1" means private. The server save needs a
					// live MainActivity.instance, while the local save runs on every success.
					dto.setAccount(util.getCurrentAccount());
					dto.setPassword(password);
					if (util.getIsShareWifi()) {
						dto.setShareType("0");
						// 保存至服务器
						if (MainActivity.instance != null) {
							MainActivity.instance.saveWifiToServer(dto);
						}
					} else {
						dto.setShareType("1");
					}
					// 保存至手机
					wifiService.saveUpdateWifi(dto);
					// Only a success closes the screen; a failure leaves it open for another try.
					finish();
				} else {
					BasicDialog.showToast(WifiConnectActivity.this, "没连上，再试试");
				}
			}
		}
		new ClickWifiTask().execute();
	}

	/**
	 * 执行Wifi连接
	 */
	public boolean connectWifi(String ssid, String password, int passwordType) {
		// Builds a configuration from SSID, password and password type, and returns whether
		// WifiAdmin accepted it.
		WifiConfiguration wifiConfig = wifiAdmin.CreateWifiInfo(ssid, password,
				passwordType);
		return wifiAdmin.addNetwork(wifiConfig);
	}

	/**
	 * 隐藏键盘
	 */
	public void hideSoft() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		// Uses the window token of the view that currently has focus.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
