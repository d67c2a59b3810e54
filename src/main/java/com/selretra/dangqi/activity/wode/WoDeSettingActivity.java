/*
 * Runs the settings screen: it shows the logged-in user's avatar, nickname and remark and marks a
 * new version. It also opens sub-screens, clears image caches and logs out. onResume refreshes the
 * profile section from util and UserDao on every return, so changes made elsewhere appear. Screens
 * that need a login record their target class in MyApplication.mapClass under "toActivity" before
 * the login screen opens. Cache clearing and logout both go through a confirm dialog stored in
 * configDialog. Clearing finishes through the handler, which closes the progress dialog and shows
 * a toast.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.login.EditPasswordActivity;
import com.selretra.dangqi.activity.login.LoginActivity;
import com.selretra.dangqi.activity.setting.AboutActivity;
import com.selretra.dangqi.activity.setting.FeedBackActivity;
import com.selretra.dangqi.activity.setting.ProtocolActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.UserDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description 设置
 */
public class WoDeSettingActivity extends CommonActivity implements View.OnClickListener 
{
	private ImageView icon;
	private TextView name, remark;
	private TextView exitBtn;
	
	private User  user;
	
	private ImageView newVersion;
	
	/**
	 * Progress dialog shown while caches are cleared; the handler dismisses it.
	 */
	private Dialog dialog;
	/**
	 * Shared by the clear-cache and logout confirmations; each listener dismisses whichever one is
	 * showing.
	 */
	private Dialog configDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_setting);
		
		// Only UPDATE_TAB_ME_CLEAR is handled; it arrives from the delayed runnable posted in
		// clearClick.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
					// 清除缓存完成
					case Constants.UPDATE_TAB_ME_CLEAR:
					{
						if(dialog != null && dialog.isShowing())
						{
							dialog.dismiss();
						}
						BasicDialog.showToast(WoDeSettingActivity.this, "已清除");
						
						break;
					}
				}
			};
		}; 
		
		findViewById();
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		if(util.getIsLogin())
		{
			ImageLoaderConfig.loadRoundBitmap(imageLoader, Constants.ICON_PATH + util.getUserNo() + ".png", HttpUtil.HEAD_URL + util.getHeadImgNo() + "&flag=0", icon, options);
			
			// The profile text comes from the local user table, and the labels are left untouched
			// when no row matches the user number.
			user = UserDao.findUserByNo(util.getUserNo());
			if(user != null)
			{
				name.setText(user.getNickName());
				remark.setText(user.getRemark());
			}
			
			exitBtn.setVisibility(View.VISIBLE);
		}
		else
		{
			icon.setImageResource(R.drawable.default_phone_icon);
			name.setText("");
			remark.setText("");
			
			exitBtn.setVisibility(View.GONE);
		}
		
		if(util.getIsExistNewVersion())
		{
			newVersion.setVisibility(View.VISIBLE);
		}
		else
		{
			newVersion.setVisibility(View.GONE);
		}
		
		// Runs on each resume, so the title is reset every time the screen returns.
		initView();
		
		// When util asks for it, the new-version dialog appears on each resume.
		if(util.getAutoVersionWin())
		{
			UpdateManager update = new UpdateManager(WoDeSettingActivity.this);
			update.showNewVersionDialog();
		}
	}

	//获取ID
	@Override
	protected void findViewById() 
	{
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
		
		icon = (ImageView) findViewById(R.id.set_icon);
		name = (TextView) findViewById(R.id.set_name);
		remark = (TextView) findViewById(R.id.set_remark);
		
		newVersion = (ImageView) findViewById(R.id.update_flag);
		exitBtn = (TextView) findViewById(R.id.set_exit);
		
		rightLayout.setVisibility(View.GONE);
	}

	//初始化界面
	@Override
	protected void initView() 
	{
		titleTxt.setText("设置");
	}

	@Override
	public void onClick(View view) 
	{
		switch(view.getId())
		{
			case R.id.top_left_btn: 
			{
				finish();
				break;
			}
			default: 
			{
				break;
			}
		}
	}
	
	public void gotoSetPerson(View view)
	{
		// When the user is not logged in, this screen's own class is recorded as the login target
		// rather than the personal-info screen.
		if(!util.getIsLogin())
		{
			MyApplication.mapClass.put("toActivity", WoDeSettingActivity.class);
			openLoginActivity();
		}
		else
		{
			Intent i = new Intent(this, WoDeSetPersonalActivity.class);
			startActivity(i);
		}
	}
	
	public void gotoSetFeedback(View view)
	{
		if(!util.getIsLogin())
		{
			// Recording FeedBackActivity lets the flow after login go to feedback.
			MyApplication.mapClass.put("toActivity", FeedBackActivity.class);
			openLoginActivity();
		}
		else
		{
			openActivity(FeedBackActivity.class);
		}
	}
	
	public void gotoSetAnquan(View view)
	{
		if(!util.getIsLogin())
		{
			MyApplication.mapClass.put("toActivity", EditPasswordActivity.class);
			getIntent().putExtra("isLogo", "1"); // goes with this screen's extras to the return target
			openLoginActivity();
		}
		else
		{
			Intent intent = new Intent(WoDeSettingActivity.this, EditPasswordActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("isLogo", "1");
			startActivity(intent);
		}
	}
	
	/**
	 * Runs with or without a login.
	 */
	public void gotoSetUpdate(View view)
	{
		UpdateManager update = new UpdateManager(WoDeSettingActivity.this); 
		update.checkUpdate();
	}
	
	public void gotoSetClear(View view)
	{
		// Nothing is cleared until the user confirms; clearClick handles the buttons.
		configDialog = BasicDialog.configSimpleDialog(this, "确定清除缓存？", clearClick).getDialog();      
		configDialog.show();
	}
	
	private View.OnClickListener clearClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(configDialog != null && configDialog.isShowing())
			{
				configDialog.dismiss();
			}
			
			switch(v.getId()) 
			{
				// Only the confirm button acts; any other button just closes the dialog.
				case R.id.bscd_sure: 
				{
					dialog = BasicDialog.loadDialog(WoDeSettingActivity.this, "正在清除").getDialog();
					dialog.show();
					
					// Both caches are cleared on this thread before the message is posted. The
					// message arrives 600 ms later, so the progress dialog stays visible for at
					// least that long.
					onClearMemoryClick();
					onClearDiskClick();
					
					handler.postDelayed(new Runnable()
					{
						public void run() 
						{
							handler.sendEmptyMessage(Constants.UPDATE_TAB_ME_CLEAR);
						}
			        }, 600);
					
					break;
				} 
				default: 
				break;
			}
		}
	};

	public void onClearMemoryClick() 
	{
		// The application's cached images are cleared along with ImageLoader's memory cache.
		MyApplication.getInstance().clearCacheImage();
		ImageLoader.getInstance().clearMemoryCache();
	}

	public void onClearDiskClick() 
	{
		ImageLoader.getInstance().clearDiscCache();
	}
	
	public void gotoSetProcotol(View view)
	{
		openActivity(ProtocolActivity.class);
	}
	
	public void gotoSetAbout(View view)
	{
		openActivity(AboutActivity.class);
	}
	
	/**************************************************************************** 退出账号  *************************************************************************/
	
	public void gotoSetExit(View view)
	{
		configDialog = BasicDialog.configSimpleDialog(this, "确定要退出账号吗？", exitClick).getDialog();      
		configDialog.show();
	}
	
	private View.OnClickListener exitClick = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(configDialog != null && configDialog.isShowing())
			{
				configDialog.dismiss();
			}
			
			switch(v.getId()) 
			{
				case R.id.bscd_sure: 
				{
					// The zancheng list is emptied before the stored login fields are reset and
					// the login screen opens.
					MyApplication.zanchengList.clear();
					clearLoginData();
					openActivity(LoginActivity.class);
					break;
				} 
				default: 
				break;
			}
		}
	};
	
	/**
	 * Resets the login flag and overwrites password, user number, love number, head image number,
	 * name, sex and gold with empty strings; other stored settings are kept.
	 */
	public void clearLoginData()
	{
		util.setIsLogin(false);
		util.setLoginPsw("");
		util.setUserNo("");
		util.setLoveNo("");
		util.setHeadImgNo("");
		util.setUserName("");
		util.setSex("");
		util.setGold("");
	}
}
