/*
 * Shows the "me" tab: a profile card (nickname, remark, invite code, round avatar) when logged in,
 * or a login panel otherwise, plus a red dot for new system messages and buttons that open other
 * screens. Each onResume sets the shared Constants.TOOLBAR_FLAG to "wode", loads the user record
 * from UserDao on a worker thread, and posts UPDATE_TAB_ME to the handler made in onCreate, which
 * runs setViewData on the main thread. Several buttons, when not logged in, store their target
 * class in MyApplication.mapClass under "toActivity" before calling openLoginActivity.
 */
package com.selretra.dangqi.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.BackHomeActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.setting.MessageActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.activity.wode.WoDeDingDanActivity;
import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import com.selretra.dangqi.activity.wode.WoDeFriendActivity;
import com.selretra.dangqi.activity.wode.WoDeSetPersonalActivity;
import com.selretra.dangqi.activity.wode.WoDeSettingActivity;
import com.selretra.dangqi.activity.wode.WoDeSupriseActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MeTabActivity extends BackHomeActivity {
	private ImageView msgRed;
	private LinearLayout loginLayout;
	private LinearLayout persionLayout;
	private TextView name;
	private TextView age;
	private TextView remark;
	private ImageView icon;
	private TextView loveNo;
	/**
	 * Written by the worker thread in onResume and read by setViewData; when it is null, the name
	 * and remark views keep their old text.
	 */
	private User user;
	
	/**
	 * Created in onCreate on the main thread, so messages from the loader thread are handled where
	 * views may be touched; onCreate always runs before onResume, so the thread finds it set.
	 */
	private Handler handler;
	
	private IntentFilter sysMsgFilter = new IntentFilter(
			Constants.SYSTEM_MESSAGE_ACTION);
	private BroadcastReceiver sysMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dot is shown only while the shared flag says the "me" tab is current; a
			// broadcast that arrives after another tab has set the flag changes nothing.
			if (intent.getAction().equals(Constants.SYSTEM_MESSAGE_ACTION)&& ("wode".equals(Constants.TOOLBAR_FLAG))) {
				msgRed.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab_wode);
		imageLoader=ImageLoader.getInstance();
		options=ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);

		findViewById();
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 用户信息已从数据库读取
				case Constants.UPDATE_TAB_ME:
					setViewData();
					break;
				default:
					break;
				}
			}
		};
		// Stays registered until onDestroy, so broadcasts reach it even while the activity is
		// paused.
		registerReceiver(sysMsgReceiver, sysMsgFilter);
	}

	// 初始化页面组件
	@Override
	protected void findViewById() {
		msgRed=(ImageView) findViewById(R.id.wo_msg_red);
		loginLayout = (LinearLayout) findViewById(R.id.login_layout);
		persionLayout = (LinearLayout) findViewById(R.id.persion_layout);
		icon=(ImageView) findViewById(R.id.wo_icon);
		name=(TextView) findViewById(R.id.wo_name);
		age=(TextView) findViewById(R.id.wo_age);
		remark=(TextView) findViewById(R.id.wo_remark);
		loveNo=(TextView) findViewById(R.id.wo_love_no);
	}
	
	//设置页面数据
	public void setViewData(){
		// Login state comes from the inherited preference helper, not from whether user was found,
		// so a logged-in user with no stored record still gets the profile layout and avatar.
		if (util.getIsLogin()) {
			loginLayout.setVisibility(View.GONE);
			persionLayout.setVisibility(View.VISIBLE);
			if(user!=null){
				name.setText(user.getNickName());
				remark.setText(user.getRemark());
			}
			if(BaseUtil.isEmpty(util.getLoveNo())){
				loveNo.setText("");
			}else{
				// For example, an invite code of "A1" displays as "（我的邀请码：A1）", and an empty code
				// clears the text.
				loveNo.setText("（我的邀请码："+util.getLoveNo()+"）");
			}
			// The local cache name is the user number plus ".png" under Constants.ICON_PATH, so
			// user number 42 gives a name ending in "42.png"; the remote address is
			// HttpUtil.HEAD_URL, the head-image number and "&flag=0".
			ImageLoaderConfig.loadRoundBitmap(imageLoader, Constants.ICON_PATH+util.getUserNo()+".png",HttpUtil.HEAD_URL+util.getHeadImgNo()+"&flag=0", icon, options);
		} else {
			persionLayout.setVisibility(View.GONE);
			loginLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read later by TabBaseActivity.onResume to pick this tab, and by the message receiver
		// above.
		Constants.TOOLBAR_FLAG = "wode";
		// 后台读取用户信息后刷新页面
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				user=UserDao.findUserByNo(util.getUserNo());
				handler.sendEmptyMessage(Constants.UPDATE_TAB_ME);
			}
		});
		thread.start();
		// 信息
		if (util.getSystemMsg()) {
			msgRed.setVisibility(View.VISIBLE);
		} else {
			msgRed.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onDestroy() {
		// 取消信息广播注册
		if (sysMsgReceiver != null) {
			unregisterReceiver(sysMsgReceiver);
		}
		super.onDestroy();
	}

	/******************** 内部功能方法区 ********************/
	// 跳转到设置页面
	public void gotoSetting(View v) {
		Intent i = new Intent(this, WoDeSettingActivity.class);
		// SINGLE_TOP reuses the settings activity if it is already at the top of the task instead
		// of stacking another copy.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
	}
	
	// 跳转到消息页面
	public void gotoMessage(View v) {
		// 清除新消息标记
		util.setSystemMsg(false);
		openActivity(MessageActivity.class);
	}

	// 跳转到登录页面
	public void gotoLogin(View v) {
		Constants.TOOLBAR_FLAG = "wode";
		// Also sets the shared flag so that TabBaseActivity reselects this tab when it resumes.
		MyApplication.mapClass.put("toActivity", TabBaseActivity.class);
		openLoginActivity();
	}

	// 跳转到个人设置页面
	public void gotoSetPerson(View v) {
		if (!util.getIsLogin()) {
			// When not logged in, the settings class is recorded, not the personal page that the
			// logged-in branch opens.
			MyApplication.mapClass.put("toActivity", WoDeSettingActivity.class);
			openLoginActivity();
		} else {
			Intent i = new Intent(this, WoDeSetPersonalActivity.class);
			startActivity(i);
		}
	}

	// 跳转到收益页面
	public void gotoEarning(View v) {
		if (!util.getIsLogin()) {
			// This and the next three methods follow one pattern: when not logged in, the
			// destination goes into mapClass under "toActivity" before openLoginActivity;
			// otherwise it is opened directly.
			MyApplication.mapClass.put("toActivity", WoDeEarningActivity.class);
			openLoginActivity();
		} else {
			openActivity(WoDeEarningActivity.class);
		}
	}

	// 跳转到好友页面
	public void gotoFriend(View v) {
		if (!util.getIsLogin()) {
			MyApplication.mapClass.put("toActivity", WoDeFriendActivity.class);
			openLoginActivity();
		} else {
			openActivity(WoDeFriendActivity.class);
		}
	}

	// 跳转到订单页面
	public void gotoDingdan(View v) {
		if (!util.getIsLogin()) {
			MyApplication.mapClass.put("toActivity", WoDeDingDanActivity.class);
			openLoginActivity();
		} else {
			openActivity(WoDeDingDanActivity.class);
		}
	}

	// 跳转到惊喜页面
	public void gotoSuprise(View v) {
		if (!util.getIsLogin()) {
			MyApplication.mapClass.put("toActivity", WoDeSupriseActivity.class);
			openLoginActivity();
		} else {
			openActivity(WoDeSupriseActivity.class);
		}
	}
	
	// 跳转到分享设置页面
	public void gotoSetShare(View v) {
		Intent i = new Intent(this, SetShareActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("flag", "me");
		startActivity(i);
	}
}
