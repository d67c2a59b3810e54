/*
 * Runs a settings screen that stores two switch states in the DANDQI_INFO preferences, opens the
 * about page, checks for updates, downloads saved Wi-Fi passwords page by page and exits the app.
 * The password download is a loop driven through a Handler. A tap resets the counters and calls
 * pageLoadWifiPasswords. Each full page of pageCount records posts 599, which updates the progress
 * bar and requests the next page, while a shorter page, empty result or error posts 598, which
 * hides the bar. Exit first asks the server to remove the user from the current Wi-Fi, then
 * releases the map manager and message service before AppExit.
 */
package com.selretra.dangqi.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.message.client.GetMsgService;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.parameter.DelUserToWifiReq;
import com.selretra.dangqi.parameter.FindWifisPageReq;
import com.selretra.dangqi.parameter.FindWifisPageRes;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.UpdateManager;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends Activity {
	private SharePreferenceUtil util;
	private Button sBack, sExit;
	private CheckSwitchButton sPassword,sFreeWifi;
	private RelativeLayout s_aboutLayout,s_passwordLayout,s_checkLayout;
	private ProgressBar mProgress;
	private TextView mText;
	private ImageView newView;
	private WifiService wifiService;
	private Handler handler;
	private MyApplication application;
	/**
	 * Static, so the page index and last page size are shared by all instances; a tap resets
	 * currentPage to 1 before the first request.
	 */
	private static int currentPage = 1,oneCount;
	private int pageCount = 30; //每页条数
	/**
	 * manyCount is the running total saved in the current run, and progress is that total as a
	 * percentage of the server's total count.
	 */
	private int manyCount,progress;
	/**
	 * Lower date bound sent with each page request; stays null until a stored date parses.
	 */
	private Date beginDate = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_body);
		
		this.application = MyApplication.getInstance();
		
		this.util = new SharePreferenceUtil(this, "DANDQI_INFO");
		
		this.wifiService = new WifiService(SettingActivity.this);
		
		this.newView = (ImageView) this.findViewById(R.id.s_check_version);
		this.s_aboutLayout = (RelativeLayout) this.findViewById(R.id.s_about_layout);
		this.s_aboutLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent(SettingActivity.this,AboutActivity.class);
				data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				SettingActivity.this.startActivity(data);
			}
		});
		this.s_checkLayout = (RelativeLayout) this.findViewById(R.id.s_check_layout);
		this.s_checkLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new UpdateManager(SettingActivity.this).checkUpdate(true);
			}
		});
		this.sBack = (Button) this.findViewById(R.id.s_back);
		this.sBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		this.mProgress = (ProgressBar) SettingActivity.this.findViewById(R.id.s_progress);
		this.mText = (TextView) this.findViewById(R.id.s_text);
		this.s_passwordLayout = (RelativeLayout) this.findViewById(R.id.s_password_layout);
		this.s_passwordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the date saved after the last downloaded page, so a new run asks only from
				// there; an empty value or a ParseException leaves beginDate as it was.
				if(!BaseUtil.isEmpty(util.getBeginDate())){
					try {
						beginDate = DateUtil.sdfs.parse(util.getBeginDate());
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Reset before the first request so paging starts at page 1 and the toast totals
				// cover only this run.
				currentPage = 1;
				manyCount = 0;
				SettingActivity.this.mText.setVisibility(View.GONE);
				SettingActivity.this.mProgress.setVisibility(View.VISIBLE);
				
				pageLoadWifiPasswords();
			}
		});
		this.sExit = (Button) this.findViewById(R.id.s_exit);
		this.sExit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				new AlertDialog.Builder(SettingActivity.this)
						.setTitle("温馨提示")
						.setMessage("确定要退出吗？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// Fires the async removal request and then tears down: the
										// map manager is destroyed and nulled only if present, and
										// the message service is stopped only if its static
										// instance is set.
										delUserToWifi(application.getInWifiNo());
										if (application.mBMapManager != null) {
											application.mBMapManager.destroy();
											application.mBMapManager = null;
										}
										if(GetMsgService.serviceInstance != null){
											Intent intent = new Intent(SettingActivity.this, GetMsgService.class);
											SettingActivity.this.stopService(intent);
										}
										AppManager.getAppManager().AppExit(SettingActivity.this);
									}
								}).setNegativeButton("取消", null).create().show();
			}
		});
		
		this.sFreeWifi = (CheckSwitchButton) findViewById(R.id.s_free_wifi);
		this.sFreeWifi.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Mirrors the switch state into the free-Wi-Fi hint preference.
				if(isChecked){
					sFreeWifi.setChecked(true);
					util.setFreeWifiHint(true);
				}else{
					sFreeWifi.setChecked(false);
					util.setFreeWifiHint(false);
				}
			}
		});
		
		this.sPassword = (CheckSwitchButton) findViewById(R.id.s_password);
		this.sPassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked){
					sPassword.setChecked(true);
					util.setIsGetPassword(true);
				}else{
					sPassword.setChecked(false);
					util.setIsGetPassword(false);
				}
			}
		});
		
		// Restores both switches from preferences after their listeners are attached, so a state
		// change here also writes the same value back.
		if(util.getIsGetPassword()){
			this.sPassword.setChecked(true);
		}else{
			this.sPassword.setChecked(false);
		}
		if(util.getFreeWifiHint()){
			this.sFreeWifi.setChecked(true);
		}else{
			this.sFreeWifi.setChecked(false);
		}
		
		// 599 continues the download loop after updating the bar; 598 ends it by showing the text
		// view and hiding the bar.
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 599:
					mProgress.setProgress(progress);
					
					pageLoadWifiPasswords();
					break;
				case 598:
					mText.setVisibility(View.VISIBLE);
					mProgress.setVisibility(View.GONE);
					break;
				}
			}
		};
		
		AppManager.getAppManager().addActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Constants.REDMSG_PAGE = 1;
		// The version indicator is shown when getisNew() returns false and hidden otherwise.
		if (!util.getisNew()) {
			newView.setVisibility(View.VISIBLE);
		}else{
			newView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 分页查找用户密码
	 */
	public void pageLoadWifiPasswords(){
		// Builds one page request from beginDate, pageCount and currentPage; the response handler
		// decides whether another page follows.
		FindWifisPageReq wifiPageReq = new FindWifisPageReq();
		wifiPageReq.setBeginDate(beginDate);
		wifiPageReq.setPageSize(pageCount);
		wifiPageReq.setPageIndex(currentPage);
		
		HttpAsyncUtil.postJsonStr(SettingActivity.this, HttpUtil.BASE_URL
				+ "/wifi/pageFindWifis.do", GsonUtil
				.beanTojsonStr(wifiPageReq), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindWifisPageRes wifisRes = GsonUtil.jsonStrToBean(content,FindWifisPageRes.class);
				if (Constants.SUCCESS == wifisRes.getCode()) {
    				// currentPage advances only on a success code, before the list is checked.
    				currentPage++;
    				List<Wifi> list = wifisRes.getWifis().getItems();
    				if (!BaseUtil.isEmptyList(list)) {
    				    // A failed save stops the loop; the toast then shows the run's total if
    				    // earlier pages were saved, or a save-failure message otherwise.
    				    boolean isSuccess = wifiService.saveBeiFenWifis(list);
    					if(isSuccess){
    					    oneCount = list.size();
    					    manyCount = manyCount + oneCount;
    					    // Float division avoids integer truncation: with a total of 75 and
    					    // pages of 30, 30 and 15, progress becomes 40, 80 and then 100.
    					    progress=(int)(((float)manyCount/wifisRes.getWifis().getTotalCount())*100);
    					    
							// Stores the createDate of the page's last item as the next run's
							// starting date; within this run, paging still advances through
							// currentPage with the same beginDate.
							util.setBeginDate(DateUtil.sdfs.format(list.get(list.size()-1).getCreateDate()));
							// Only a page whose size is a multiple of 30 triggers another request.
							// In the 75 example, the 15-item page ends the loop with a toast total
							// of 75. If the final page happens to be exactly full, one more
							// request returns an empty list and ends the loop in the branch below.
							if(list.size()%pageCount == 0){
								handler.sendEmptyMessage(599);
							}else{
								BasicDialog.showToast(SettingActivity.this, "总共下载"+manyCount+"个密码");
								handler.sendEmptyMessage(598);
							}
    					}else{
    						if(manyCount > 0){
    							BasicDialog.showToast(SettingActivity.this, "总共下载"+manyCount+"个密码");
    						}else{
    							BasicDialog.showToast(SettingActivity.this, "保存失败");
    						}
    						handler.sendEmptyMessage(598);
    					}
					}else {
						// An empty page ends the run: the toast reports the total if earlier pages
						// were saved, or that there are no new passwords otherwise.
						if(manyCount > 0){
							BasicDialog.showToast(SettingActivity.this, "总共下载"+manyCount+"个密码");
						}else{
							BasicDialog.showToast(SettingActivity.this, "无新密码");
						}
						handler.sendEmptyMessage(598);
					}
    			}else{
    				// A non-success code ends the loop without advancing the page.
    				handler.sendEmptyMessage(598);
    				BasicDialog.showToast(SettingActivity.this, "网络出错啦");
    			}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// A transport failure also ends the loop through 598, so the progress bar is
				// hidden again.
				handler.sendEmptyMessage(598);
				BasicDialog.showToast(SettingActivity.this, "网络出错啦");
			}
		});
	}
	
	/**
	 * 退出WiFi
	 */
	public void delUserToWifi(String wifiNo) {
		// Sends nothing unless both the Wi-Fi number and the current account are non-empty.
		if(!BaseUtil.isEmpty(wifiNo) && !BaseUtil.isEmpty(util.getCurrentAccount())){
			DelUserToWifiReq userToWifiReq = new DelUserToWifiReq();
			userToWifiReq.setWifiNo(wifiNo);
			userToWifiReq.setUserAccount(util.getCurrentAccount());

			HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL
					+ "/wifi/delUserToWifi.do", GsonUtil
					.beanTojsonStr(userToWifiReq), Constants.DATA_TYPE,
					new AsyncHttpResponseHandler() {

						public void onSuccess(String content) {
							super.onSuccess(content);
							// Clears the application's stored Wi-Fi number only in the success
							// callback.
							application.setInWifiNo("");
						}

						public void onFinish() {
							super.onFinish();
						}
					});
		}
	}
}
