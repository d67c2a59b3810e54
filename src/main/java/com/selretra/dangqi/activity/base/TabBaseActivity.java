/*
 * Hosts three tab pages, miaodian, wode and message, each backed by its own activity, and keeps
 * the bottom bar's icons and text colours matched to the selected tab. onCreate builds the
 * indicator views, adds the tabs and attaches a change listener that resets every indicator
 * through backColor before highlighting the chosen one. onResume reads the shared
 * Constants.TOOLBAR_FLAG, which child pages set, to reselect a tab. A home-key receiver records in
 * shared preferences that the app went to the background. userOnLine posts the user's online state
 * and stores the returned Wifi record through WifiDao.
 */
package com.selretra.dangqi.activity.base;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.main.MeTabActivity;
import com.selretra.dangqi.activity.main.MessageTabActivity;
import com.selretra.dangqi.activity.main.MiaodianTabIndexActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.AddShopUserReq;
import com.selretra.dangqi.paramater.AddShopUserRes;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Timer;

/**
 * 底栏基类
 */
public class TabBaseActivity extends TabActivity {

	private LayoutInflater inflater;
	private TabHost tabHost;
	private WifiAdmin wifiAdmin;
	private ImageView messageImage;
	private ImageView miaodianImage;
	private ImageView wodeImage;
	private TextView messageText;
	private TextView miaodianText;
	private TextView wodeText;
	private Handler handler;
	private MyApplication application;
	private Timer timer;
	/**
	 * Registered in onCreate and, in onDestroy, unregistered and then set to null, so the null
	 * check there prevents a second unregister.
	 */
	private HomeKeyReceiver homeReceiver = null;
	private SharePreferenceUtil util;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab_body);
		application = MyApplication.getInstance();
		wifiAdmin = new WifiAdmin(this);
		// Preferences named YUEMAO_INFO supply the user number and sex for userOnLine and the
		// run-in-background flag for HomeKeyReceiver.
		util = new SharePreferenceUtil(this, "YUEMAO_INFO");
		homeReceiver = new HomeKeyReceiver();
		// This broadcast also arrives for reasons other than the home key, so the receiver checks
		// the reason extra to pick out the home press.
		registerReceiver(homeReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		inflater = LayoutInflater.from(this);
		View miaodianView = inflater.inflate(R.layout.toolbar_miaodian, null);
		View wodeView = inflater.inflate(R.layout.toolbar_wode, null);
		View messageView = inflater.inflate(R.layout.toolbar_message, null);
		miaodianImage = (ImageView) miaodianView
				.findViewById(R.id.toolbar_miaodian_icon);
		miaodianText = (TextView) miaodianView
				.findViewById(R.id.toolbar_miaodian_txt);
		wodeImage = (ImageView) wodeView.findViewById(R.id.toolbar_wode_icon);
		wodeText = (TextView) wodeView.findViewById(R.id.toolbar_wode_txt);
		messageImage = (ImageView) messageView
				.findViewById(R.id.toolbar_message_icon);
		messageText = (TextView) messageView
				.findViewById(R.id.toolbar_message_txt);

		tabHost = getTabHost();
		TabHost.TabSpec tab_miaodian = tabHost.newTabSpec("miaodian");
		TabHost.TabSpec tab_wode = tabHost.newTabSpec("wode");
		TabHost.TabSpec tab_message = tabHost.newTabSpec("message");
		tab_miaodian.setIndicator(miaodianView);
		tab_wode.setIndicator(wodeView);
		tab_message.setIndicator(messageView);

		Intent miaodianIntent = new Intent(this,
				MiaodianTabIndexActivity.class);
		Intent wodeIntent = new Intent(this, MeTabActivity.class);
		Intent messageIntent = new Intent(this, MessageTabActivity.class);
		tab_miaodian.setContent(miaodianIntent);
		tab_wode.setContent(wodeIntent);
		tab_message.setContent(messageIntent);
		// Tabs are added in this order, so miaodian is index 0 and becomes current as soon as it
		// is added.
		tabHost.addTab(tab_miaodian);
		tabHost.addTab(tab_wode);
		tabHost.addTab(tab_message);
		// 默认选中miaodian页
		miaodianImage.setImageResource(R.drawable.base_tab_miaodian_pre);
		miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Resetting all three first leaves exactly one indicator highlighted after each
				// change.
				backColor();
				if ("miaodian".equals(tabId)) {
					miaodianImage.setImageResource(R.drawable.base_tab_miaodian_pre);
					miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				} else if ("wode".equals(tabId)) {
					wodeImage.setImageResource(R.drawable.base_tab_wode_pre);
					wodeText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				} else {
					messageImage.setImageResource(R.drawable.base_tab_message_pre);
					messageText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the flag is empty the current tab is left as it is; MessageTabActivity sets it to
		// message in its own onResume.
		if (!BaseUtil.isEmpty(Constants.TOOLBAR_FLAG)) {
			if ("miaodian".equals(Constants.TOOLBAR_FLAG)) {
				miaodianImage.setImageResource(R.drawable.base_tab_miaodian_pre);
				miaodianText.setTextColor(getResources().getColor(
						R.color.tool_tab_txt_pre));
				// setCurrentTabByTag fires onTabChanged only when the tab really changes, so the
				// explicit highlight above covers the case where this tab is already current.
				tabHost.setCurrentTabByTag("miaodian");
			} else if ("wode".equals(Constants.TOOLBAR_FLAG)) {
				wodeImage.setImageResource(R.drawable.base_tab_wode_pre);
				wodeText.setTextColor(getResources().getColor(
						R.color.tool_tab_txt_pre));
				tabHost.setCurrentTabByTag("wode");
			} else {
				messageImage.setImageResource(R.drawable.base_tab_message_pre);
				messageText.setTextColor(getResources().getColor(
						R.color.tool_tab_txt_pre));
				tabHost.setCurrentTabByTag("message");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homeReceiver!= null) {
			unregisterReceiver(homeReceiver);
			homeReceiver = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 导航条恢复原来状态
	 */
	public void backColor() {
		miaodianImage.setImageResource(R.drawable.base_tab_miaodian);
		miaodianText.setBackgroundResource(0);
		miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt));
		wodeImage.setImageResource(R.drawable.base_tab_wode);
		wodeText.setBackgroundResource(0);
		wodeText.setTextColor(getResources().getColor(R.color.tool_tab_txt));
		messageImage.setImageResource(R.drawable.base_tab_message);
		messageText.setTextColor(getResources().getColor(R.color.tool_tab_txt));
		messageText.setBackgroundResource(0);
	}

	public void taskScanWifi() {
	}

	/**
	 * 上报用户上线，成功后保存返回的Wifi信息
	 * 
	 * @param mac
	 */
	public void userOnLine(final String mac) {
		// The request carries the stored user number and sex plus the given mac, serialised to
		// JSON by GsonUtil.
		AddShopUserReq req = new AddShopUserReq();
		req.setUserNo(util.getUserNo());
		req.setSex(util.getSex());
		req.setMac(mac);
		HttpAsyncUtil.postJsonStr(
				this,
				HttpUtil.BASE_URL + "/shopUser/addShopUser.do",
				GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE,
				new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						AddShopUserRes res = GsonUtil.jsonStrToBean(content,AddShopUserRes.class);
						// Code 0 is the only case that touches the database; other codes are
						// ignored.
						if (res.getCode()==0) {
							WifiDTO wifi = new WifiDTO();
							wifi.setMac(res.getMac());
							wifi.setPassword(res.getPassword());
							wifi.setCityCode(res.getCityCode());
							wifi.setShopName(res.getShopName());
							// Deleting by mac before saving keeps a single stored record per mac
							// when the same network is reported again.
							WifiDao.deleteWifi(res.getMac());
							WifiDao.saveWifi(wifi);
						}
					}
				});
	}
	
	/*
	 * home点击后，app置入后台
	 */
	class HomeKeyReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";
        @Override
		public void onReceive(Context context, Intent intent) {
        	// Once the flag is true the receiver does nothing, and nothing in this class sets it
        	// back to false.
        	if (!util.getIsRunBack()) {
	        	if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
	                String reason = intent.getStringExtra(SYSTEM_REASON);
	                if (reason != null) {
	                    // Only the home-key reason sets the flag; other reasons are ignored.
	                    if (reason.equals(SYSTEM_HOME_KEY)) {
	                    	util.setIsRunBack(true);
	                    }
	                }
	            }
        	}
        }
    };
}
