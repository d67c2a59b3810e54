/*
 * Shows the current user's profile summary and a settings menu whose public View handlers open
 * other screens, check for updates, clear the image cache or log out. The profile is reread from
 * UserDao and the avatar reloaded on every onResume, so changes made on the personal details
 * screen appear when the user comes back. Clearing the cache and exiting each go through a confirm
 * dialog held in configDialog, and act only when its sure button is pressed.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.setting.ProtocolActivity;
import com.selretra.dangqi.activity.login.EditPasswordActivity;
import com.selretra.dangqi.activity.setting.FeedBackActivity;
import com.selretra.dangqi.activity.wode.WoDeSetPersonalActivity;
import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import com.selretra.dangqi.activity.setting.AboutActivity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 我的：设置界面
 */

public class WoDeSetActivity extends CommonActivity implements View.OnClickListener {
		
	private ImageView icon; // 头像
	private TextView nickName, sex, age, remark; // 昵称 性别年龄 简介
	private User user = null;

	private Dialog configDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset);
		// The loader and round options must be set before onResume uses them to draw the avatar.
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true);
		findViewById();
	}


	@Override
	protected void findViewById() {
		rightLayout = (LinearLayout)findViewById(R.id.btn_gn);
		rightLayout.setVisibility(View.GONE);
		titleTxt = (TextView)findViewById(R.id.base_title);
		titleTxt.setText("我");
		icon = (ImageView) findViewById(R.id.wo_icon);
		icon.setOnClickListener(this);
		nickName = (TextView) findViewById(R.id.wo_name);
		sex = (TextView) findViewById(R.id.set_sex);
		age = (TextView) findViewById(R.id.set_age);
		remark = (TextView) findViewById(R.id.set_remark);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		loadRoundBitmap(imageLoader, Constants.ICON_PATH + util.getHeadImg(), 
				HttpUtil.HEAD_URL + util.getHeadImg(), icon, options);
		// When no user matches, user is null and initView leaves the views as they were.
		user = UserDao.findUserByNo(util.getUserNo());
		initView();
	}
	
		
	@Override
	protected void initView() {
		if (user != null) {
			nickName.setText(user.getNickName());
			// Any sex value other than "1", null included, shows 女.
			if("1".equals(user.getSex())){
				sex.setText("男");
			}else{
				sex.setText("女");
			}	
			// When the age is unknown, the age view is hidden rather than left empty.
			if(user.getAge() != null){
				age.setVisibility(View.VISIBLE);
				age.setText(""+user.getAge());
			}else{
				age.setVisibility(View.GONE);
			}
			remark.setText(user.getRemark());
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		// Tapping the avatar opens the same personal screen as gotoSetPerson.
		case R.id.wo_icon:
			Intent i = new Intent(this, WoDeSetPersonalActivity.class);
			startActivity(i);
			break;
		}
	}
	

	/**
	 * 基本信息
	 * @param v
	 */
	public void gotoSetPerson(View v){
		Intent i = new Intent(this, WoDeSetPersonalActivity.class);
		startActivity(i);
	} 
	
	/**
	 * 建议反馈
	 * @param v
	 */
	public void gotoSetFeedback(View v){
		openActivity(FeedBackActivity.class);
	}
	
	/**
	 * 修改密码
	 * @param v
	 */
	public void gotoSetAnquan(View v){
		openActivity(EditPasswordActivity.class);
	}
	
	/**
	 * 软件更新
	 * @param v
	 */
	public void gotoSetUpdate(View v){
		new UpdateManager(this).checkUpdate(true);
	}
	
	
	/**
	 * 清除缓存
	 * @param v
	 */
	public void gotoSetClear(View v){
		configDialog = BasicDialog.configDialog(this, "温馨提示", "确定清除缓存？", clearClick).getConfigDialog();
		configDialog.show();
	}
	
	private View.OnClickListener clearClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The dialog closes for any button, but only bcd_sure clears both ImageLoader's memory
			// and disc caches and then shows the toast.
			if(configDialog != null && configDialog.isShowing()){
				configDialog.dismiss();
			}
			switch(v.getId()){
			case R.id.bcd_sure:
				onClearMemoryClick();
				onClearDiskClick();
				BasicDialog.showToast(WoDeSetActivity.this, "已清除");
				break;
			}
		}
		
	};
	public void onClearMemoryClick() {
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void onClearDiskClick() {
		ImageLoader.getInstance().clearDiscCache();
	}


	/**
	 * 用户协议
	 * @param v
	 */
	public void gotoSetProcotol(View v){
		openActivity(ProtocolActivity.class);
	}
	
	/**
	 * 关于
	 * @param v
	 */
	public void gotoSetAbout(View v){
		openActivity(AboutActivity.class);
	}
	
	
	/**
	 * 我的宝库
	 * @param v
	 */
	public void gotoSetXiangChe(View v){
		openActivity(WoDeEarningActivity.class);
	}
	
	/**
	 * 退出
	 * @param v
	 */
	public void gotoSetExit(View v){
		// 采取提示退出
		configDialog = BasicDialog.configDialog(this, "温馨提示", "确定要退出吗？", exitClick).getConfigDialog();
		configDialog.show();
	}
	
	private View.OnClickListener exitClick = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if(configDialog != null && configDialog.isShowing()){
				configDialog.dismiss();
			}
			switch(v.getId()){
			case R.id.bcd_sure:
				// Blanks the stored login password before AppManager's AppExit is called.
				util.setLoginPsw("");
				AppManager.getAppManager().AppExit(WoDeSetActivity.this);
				break;
			}
		}
		
	};
}
