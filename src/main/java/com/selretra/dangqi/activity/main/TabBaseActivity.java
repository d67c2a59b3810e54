/*
 * Hosts three tabs, "miaodian", "zancheng" and "wode", backed by MiaodianTabActivity,
 * ZanchengTabActivity and MeTabActivity, each with an inflated icon-and-text indicator. On every
 * switch the change listener calls backColor to reset all three indicators and then highlights the
 * chosen one. On resume, the shared Constants.TOOLBAR_FLAG (set for example by MeTabActivity)
 * chooses the tab to show. A receiver for the system-dialog-closing broadcast records a home-key
 * press in preferences; onDestroy unregisters it and cancels the app's notification.
 */
package com.selretra.dangqi.activity.main;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;

/**
 * 切换
 */
public class TabBaseActivity extends TabActivity {
	private TabHost tabHost;
	private LayoutInflater inflater;
	private TextView miaodianText, zanchengText, wodeText;
	private ImageView miaodianImage, zanchengImage, wodeImage,zanchengRed;
	/**
	 * Opened on the "YUEMAO_INFO" preference file, and also used by HomeKeyReceiver.
	 */
	private SharePreferenceUtil util;
	private HomeKeyReceiver homeReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab_body);
		util=new SharePreferenceUtil(this,"YUEMAO_INFO");
		homeReceiver = new HomeKeyReceiver();
        // Android sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra when the home or
        // recent-apps key is pressed; HomeKeyReceiver uses that extra to spot the home key.
        registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        inflater = LayoutInflater.from(this);
        View miaodianView = inflater.inflate(R.layout.toolbar_miaodian, null);
        View zanchengView = inflater.inflate(R.layout.toolbar_zancheng, null);
        View wodeView = inflater.inflate(R.layout.toolbar_wode, null);
        miaodianImage = (ImageView) miaodianView.findViewById(R.id.toolbar_miaodian_icon);
        miaodianText = (TextView) miaodianView.findViewById(R.id.toolbar_miaodian_txt);
        wodeImage = (ImageView) wodeView.findViewById(R.id.toolbar_wode_icon);
        wodeText = (TextView) wodeView.findViewById(R.id.toolbar_wode_txt);
        zanchengImage = (ImageView) zanchengView.findViewById(R.id.toolbar_zancheng_icon);
        zanchengText = (TextView) zanchengView.findViewById(R.id.toolbar_zancheng_txt);
        zanchengRed = (ImageView) zanchengView.findViewById(R.id.toolbar_zancheng_red);
        // Stored in a static field so that code outside this activity can reach the "zancheng"
        // tab's red-dot view.
        Constants.ZANCHENG_RED=zanchengRed;

        tabHost = getTabHost();
        TabHost.TabSpec tab_miaodian = tabHost.newTabSpec("miaodian");
        TabHost.TabSpec tab_zancheng = tabHost.newTabSpec("zancheng");
        TabHost.TabSpec tab_wode = tabHost.newTabSpec("wode");

        tab_miaodian.setIndicator(miaodianView);
        tab_zancheng.setIndicator(zanchengView);
        tab_wode.setIndicator(wodeView);

        Intent miaodianIntent = new Intent(this, MiaodianTabActivity.class);
        Intent zanchengIntent = new Intent(this, ZanchengTabActivity.class);
        Intent wodeIntent = new Intent(this, MeTabActivity.class);

        tab_miaodian.setContent(miaodianIntent);
        tab_zancheng.setContent(zanchengIntent);
        tab_wode.setContent(wodeIntent);

        // Insertion order fixes tab positions: miaodian first, zancheng second, wode third.
        tabHost.addTab(tab_miaodian);
        tabHost.addTab(tab_zancheng);
        tabHost.addTab(tab_wode);

        // The first added tab is current by default, and the listener is only attached after the
        // tabs are added, so its highlight is applied by hand here.
        miaodianImage.setImageResource(R.drawable.base_tab_miaodian_pre);
        miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				backColor();
				if ("miaodian".equals(tabId)) {
					miaodianImage.setImageResource(R.drawable.base_tab_miaodian_pre);
					miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				} else if ("wode".equals(tabId)) {
					wodeImage.setImageResource(R.drawable.base_tab_wode_pre);
					wodeText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				} else{
					zanchengImage.setImageResource(R.drawable.base_tab_zanc_pre);
					zanchengText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				}
			}
		});
        AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When BaseUtil.isEmpty reports the flag empty, the current tab is left as it is.
		if(!BaseUtil.isEmpty(Constants.TOOLBAR_FLAG)){
			// Unlike the listener, these branches do not call backColor first; when the tab
			// actually changes, setCurrentTabByTag fires the listener, which resets all indicators
			// and highlights the new one again.
			if ("miaodian".equals(Constants.TOOLBAR_FLAG)) {
				miaodianImage.setImageResource(R.drawable.base_tab_miaodian_pre);
				miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				tabHost.setCurrentTabByTag("miaodian");
			} else if ("wode".equals(Constants.TOOLBAR_FLAG)) {
				wodeImage.setImageResource(R.drawable.base_tab_wode_pre);
				wodeText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				tabHost.setCurrentTabByTag("wode");
			}  else{
				zanchengImage.setImageResource(R.drawable.base_tab_zanc_pre);
				zanchengText.setTextColor(getResources().getColor(R.color.tool_tab_txt_pre));
				tabHost.setCurrentTabByTag("zancheng");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (homeReceiver != null) {
			unregisterReceiver(homeReceiver);
			// Nulled after unregistering, so the guard above skips a second unregister.
			homeReceiver = null;
		}
		// The application-wide notification manager, if set, cancels Constants.NOTIFY_ID and is
		// then cleared, so only the first destroy that finds it does this.
		if (MyApplication.getInstance().getmNotificationManager()!=null) {
			MyApplication.getInstance().getmNotificationManager().cancel(Constants.NOTIFY_ID);
			MyApplication.getInstance().setmNotificationManager(null);
		}
	}

	/**
	 * Returns all three indicators to the unselected icon and text color and removes any text
	 * background (resource 0 means none); callers then highlight a single tab.
	 */
	public void backColor() {
		miaodianImage.setImageResource(R.drawable.base_tab_miaodian);
		miaodianText.setBackgroundResource(0);
		miaodianText.setTextColor(getResources().getColor(R.color.tool_tab_txt));
		wodeImage.setImageResource(R.drawable.base_tab_wode);
		wodeText.setBackgroundResource(0);
		wodeText.setTextColor(getResources().getColor(R.color.tool_tab_txt));
		zanchengImage.setImageResource(R.drawable.base_tab_zanc);
		zanchengText.setTextColor(getResources().getColor(R.color.tool_tab_txt));
		zanchengText.setBackgroundResource(0);
	}
	
	 //Home键广播接受者
    class HomeKeyReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";
        static final String SYSTEM_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            // Once the run-back flag is true, this receiver never resets it, so only a home press
            // while it is false is recorded; other reasons, such as recent apps, leave it
            // untouched.
            if(!util.getIsRunBack()){
            	String action = intent.getAction();
            	if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            		String reason = intent.getStringExtra(SYSTEM_REASON);
            		if (reason != null) {
            			if (reason.equals(SYSTEM_HOME_KEY)) {
            				util.setIsRunBack(true);
            			}
            		}
            	}
            }
        }
    }
}
