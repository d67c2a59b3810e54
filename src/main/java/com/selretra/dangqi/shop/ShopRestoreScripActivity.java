/*
 * Shows the note thread between the current account and the account in the "dto" extra, lets the
 * user reply to it, and lets them block or unblock that account. Stored notes come from
 * ScripService and fill the list. A reply is sent with an AddScripReq. When the server reports the
 * account as not blocked, the note is added to the list, saved locally and the list is scrolled to
 * it. When it reports the account as blocked, an unblock prompt appears instead. Block and unblock
 * each start with a confirmation dialog and then post a DoBlackFriendReq to their own endpoint.
 * Every request shows a progress dialog held in one shared field, and that request's onFinish
 * closes it.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dto.MessageDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Scrip;
import com.selretra.dangqi.parameter.AddScripReq;
import com.selretra.dangqi.parameter.AddScripRes;
import com.selretra.dangqi.parameter.DoBlackFriendReq;
import com.selretra.dangqi.parameter.DoBlackFriendRes;
import com.selretra.dangqi.service.ScripService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字条
 */
public class ShopRestoreScripActivity extends Activity {

	private ListView lv;
	private ShopRestoreScripAdapter adapter;
	private TextView name;
	private ImageView icon;
	private Button backBtn,blackBtn,restoreBtn,cannelBtn,sendBtn;
	private EditText scripContent;
	
	private MyApplication application;
	private SharePreferenceUtil util;
	/**
	 * Holds the notes on screen: it is replaced in onCreate by the stored thread and grows by one
	 * entry after each accepted reply.
	 */
	private List<Scrip> list = new ArrayList<Scrip>();
	/**
	 * dialog is the progress dialog of whichever request started last. configDialog and
	 * cannelConfigDialog are the block and unblock confirmations, and their click listeners close
	 * them.
	 */
	private Dialog dialog,configDialog,cannelConfigDialog;
	private ScripService scripService;
	
	private LinearLayout lvLayout,sendLayout,restoreLayout;
	/**
	 * Screen height in pixels from preferences; the list's minimum height is capped at half of it.
	 */
	private int phoneHeight;
	
	private Intent intent;
	private MessageDTO dto;
	private String account;
	/**
	 * "0" opens the reply/block panel; any other value, null included, opens the compose panel.
	 */
	private String flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_restore_scrip_body);
		application = MyApplication.getInstance();
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		scripService = new ScripService(this);
		
		intent = getIntent();
		flag = intent.getStringExtra("flag");
		dto = (MessageDTO) intent.getSerializableExtra("dto");
		account = dto.getAccount();
		
		list = scripService.findAllScrips(util.getCurrentAccount(), account);
		
		lvLayout = (LinearLayout) findViewById(R.id.lv_layout);
		// The list area gets 25dp per note, capped at half the screen. For example, at density 2.0
		// ten notes give 50 × 10 = 500 px, and an 800 px screen caps that at 400 px. With no notes
		// the minimum height is left unset.
		if(!BaseUtil.isEmptyList(list)){
			int height = Dp2Px(25)*list.size();
			phoneHeight = util.getPhoneHeight();
			// When no height is stored yet, BaseUtil.getScreen is given the preference helper.
			if(phoneHeight==0){
				BaseUtil.getScreen(this, util);
			}
			if(height > phoneHeight/2){
				height = phoneHeight/2;
			}
			lvLayout.setMinimumHeight(height);
		}
		
		scripContent = (EditText) findViewById(R.id.srs_scrip);
		sendLayout = (LinearLayout) findViewById(R.id.srs_send_layout);
		restoreLayout = (LinearLayout) findViewById(R.id.srs_restore_layout);
		
		// "0".equals is used so a missing flag falls through to the compose panel instead of
		// throwing.
		if("0".equals(flag)){
			sendLayout.setVisibility(View.GONE);
			restoreLayout.setVisibility(View.VISIBLE);
		}else{
			restoreLayout.setVisibility(View.GONE);
			sendLayout.setVisibility(View.VISIBLE);
			setFocus();
		}
		
		
		backBtn = (Button) findViewById(R.id.srs_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		icon = (ImageView) findViewById(R.id.srs_icon);
		// The avatar is looked up in three places in order: the in-memory cache keyed by account,
		// then a file under the base path, then a background download when the head image path is
		// not empty. An exception while reading the file is caught and leaves the icon unset.
		Bitmap tempBitmap = application.getImage(account);
		if(tempBitmap ==null){
			try {
				tempBitmap = ImageUtil.readIcon(application.getBasePath(), account);
				if(tempBitmap ==null){
					if(!BaseUtil.isEmpty(dto.getHeadImg())){
						FrindIconTask loadTask = new FrindIconTask();
						loadTask.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(dto.getHeadImg()),account);
					}
				}else{
					// Corners are rounded with radius 8; the rounded copy is both cached and
					// shown, so later lookups skip the rounding step.
					Bitmap b = ImageUtil.getRoundJiaoImage(tempBitmap, 8);
					application.cacheImage(account, b);
					icon.setImageBitmap(b);
					tempBitmap.recycle();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			icon.setImageBitmap(tempBitmap);
		}
		
		name = (TextView) findViewById(R.id.srs_name);
		name.setText(dto.getNickName());
		adapter = new ShopRestoreScripAdapter(this,list);
		
		
		lv = (ListView) findViewById(R.id.srs_list);
		lv.setAdapter(adapter);
		
		blackBtn = (Button) findViewById(R.id.srs_blackBtn);
		blackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				configDialog = BasicDialog.configDialog(ShopRestoreScripActivity.this,
						"提示", "拉黑将收不到TA递的纸条，是否拉黑？", blackClick).getConfigDialog();
				configDialog.show();
			}
		});
		
		restoreBtn = (Button) findViewById(R.id.srs_restoreBtn);
		restoreBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reply swaps to the compose panel, raises the keyboard and puts the cursor in the
				// input box.
				restoreLayout.setVisibility(View.GONE);
				sendLayout.setVisibility(View.VISIBLE);
				openSoftInputFromWindow();
				setFocus();
			}
		});
		
		cannelBtn = (Button) findViewById(R.id.srs_cannelBtn);
		cannelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Cancel drops any typed text before going back to the reply/block panel.
				scripContent.setText("");
				sendLayout.setVisibility(View.GONE);
				restoreLayout.setVisibility(View.VISIBLE);
				hideSoft();
			}
		});
		
		sendBtn = (Button) findViewById(R.id.srs_sendBtn);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// With no target account the tap does nothing; empty text shows a prompt toast and
				// sends nothing.
				if(BaseUtil.isEmpty(account)){
					return;
				}
				String content = scripContent.getText().toString();
				if(!BaseUtil.isEmpty(content)){
					hideSoft();
					scripToServer(content);
				}else{
					BasicDialog.showToast(ShopRestoreScripActivity.this, "说点什么呢?");
				}
			}
		});
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest: 25dp at density 1.5 is 37.5 + 0.5 = 38 px.
	 */
	public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
	
	public void openSoftInputFromWindow() { 
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's state, so it shows the keyboard only when the
		// keyboard is hidden at that moment.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 关闭软键盘
	 */
	public void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The input box's window token is used, since no view may have focus at this point.
		imm.hideSoftInputFromWindow(scripContent.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	
	/**
	 * 让输入框获得焦点
	 */
	public void setFocus(){
		// The input must be focusable in touch mode for requestFocus to take effect while the user
		// is touching the screen.
		scripContent.setFocusable(true);
		scripContent.setFocusableInTouchMode(true);
		scripContent.requestFocus();
	}
	
	/**
	 * 刷新显示聊天信息
	 * @param list
	 */
	public void setAdapterData(List<Scrip> list){
		// lv is null until onCreate has assigned it, so a call before that does nothing.
		if(lv!=null){
			adapter.scripAdapterUpdata(list);
			lv.setAdapter(adapter);
			// When called from scripToServer the list has just had a note appended, so the index
			// is at least 0.
			lv.setSelection(list.size()-1);	//始终定位到最后一条
			adapter.notifyDataSetChanged();
	    }
	}
	
	/**
	 * 传纸条给服务器
	 */
	public void scripToServer(final String content){
		// Replaces the shared dialog field, so onFinish below closes this progress dialog.
		dialog = BasicDialog.alert(ShopRestoreScripActivity.this, "回复中").getDialog();
		dialog.show();
		AddScripReq req = new AddScripReq();
		req.setFromAccount(util.getCurrentAccount());
		req.setToAccount(account);
		req.setContent(content);
		HttpAsyncUtil.postJsonStr(ShopRestoreScripActivity.this, HttpUtil.BASE_URL+"/friend/addScripReq.do", 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				AddScripRes res = GsonUtil.jsonStrToBean(response, AddScripRes.class);
				// A non-success code, or an isBlank value other than "0" or "1", shows nothing
				// beyond closing the progress dialog.
				if(Constants.SUCCESS == res.getCode()){
					if("1".equals(res.getIsBlank())){//对方在黑名单中
						cannelConfigDialog = BasicDialog.configDialog(ShopRestoreScripActivity.this,"提示", 
								"你已把Ta拉入黑名单，是否拉出黑名单？", cannelblackClick).getConfigDialog();
						cannelConfigDialog.show();
					}else if("0".equals(res.getIsBlank())){
						// The note is added locally only after the server accepts it. The input is
						// cleared here, so a failed send keeps the typed text.
						Scrip scrip = new Scrip();//更新当前聊天记录
						scrip.setFromNo(util.getCurrentAccount());
						scrip.setToNo(account);
						scrip.setName("我");
						scrip.setContent(content);
						list.add(scrip);
						scripContent.setText("");
						scripService.saveScrip(scrip);
						
						// Grows the list area with the same per-note height and half-screen cap
						// used in onCreate.
						int height = Dp2Px(25)*list.size();
						if(height > phoneHeight/2){
							height = phoneHeight/2;
						}
						lvLayout.setMinimumHeight(height);
						
						setAdapterData(list);
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String response) {
				super.onFailure(error, response);
				BasicDialog.showToast(ShopRestoreScripActivity.this, "网络出错啦！");
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Closes whatever progress dialog the field holds when the request ends, on
				// success and on failure alike.
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * The confirmation's buttons share this listener: every button closes the dialog, and only
	 * bcd_sure starts the block.
	 */
	private View.OnClickListener blackClick = new View.OnClickListener() {

		public void onClick(View v) {
			if (configDialog != null && configDialog.isShowing()) {// 隐藏对话框
				configDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.bcd_sure:
				if(!BaseUtil.isEmpty(account)){
					blackFriend(account);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Same pattern as blackClick, for the unblock prompt shown when a reply finds the account
	 * blocked.
	 */
	private View.OnClickListener cannelblackClick = new View.OnClickListener() {

		public void onClick(View v) {
			if (cannelConfigDialog != null && cannelConfigDialog.isShowing()) {// 隐藏对话框
				cannelConfigDialog.dismiss();
			}
			switch (v.getId()) {
			case R.id.bcd_sure:
				if(!BaseUtil.isEmpty(account)){
					cannelBlackFriend(account);
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取好友头像
	 */
	class FrindIconTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Shadows the activity's account field; it is set in doInBackground and read in
		 * onPostExecute as the cache key.
		 */
		String account;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Bitmap doInBackground(Object... objects) {
			String path = (String) objects[0];
			// The cache key comes from the second argument. onCreate passes the other party's
			// account here, the same key the lookup in onCreate uses.
			account = (String) objects[1];
			Bitmap loadImage=null;
			// An empty path skips the download and returns null.
			if(!BaseUtil.isEmpty(path)){
				loadImage = ImageUtil.loadImage(path);
			}
			return loadImage;
		}
		@Override
		protected void onPostExecute(Bitmap result) {
			// A null result leaves the icon as it is and caches nothing.
			if (result != null) {
				Bitmap b = ImageUtil.getRoundJiaoImage(result, 8);
				application.cacheImage(account, b);
				icon.setImageBitmap(b);
				result.recycle();
			}
		}
	}
	
	/**
	 * 拉黑
	 */
	public void blackFriend(String friendAccount){
		
		// Blocking changes no local state; the only visible result is the toast on success.
		dialog = BasicDialog.alert(this, "正在拉黑").getDialog();
		dialog.show();
		
		DoBlackFriendReq req = new DoBlackFriendReq();
		req.setAccount(util.getCurrentAccount());
		req.setFriendAccount(friendAccount);
		
		HttpAsyncUtil.postJsonStr(ShopRestoreScripActivity.this,
				HttpUtil.BASE_URL + "/friend/doBlack.do", GsonUtil
						.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						DoBlackFriendRes res = GsonUtil.jsonStrToBean(content,
								DoBlackFriendRes.class);
						// A non-success code ends silently, apart from closing the progress
						// dialog.
						if (Constants.SUCCESS == res.getCode()) {
							BasicDialog.showToast(ShopRestoreScripActivity.this, "已拉黑");
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(ShopRestoreScripActivity.this, "网络出错啦！");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}
	
	/**
	 * 取消拉黑
	 */
	public void cannelBlackFriend(String friendAccount){
		
		dialog = BasicDialog.alert(this, "正在取消").getDialog();
		dialog.show();
		
		// Uses the same request type as blocking; only the endpoint differs.
		DoBlackFriendReq req = new DoBlackFriendReq();
		req.setAccount(util.getCurrentAccount());
		req.setFriendAccount(friendAccount);
		
		HttpAsyncUtil.postJsonStr(ShopRestoreScripActivity.this,
				HttpUtil.BASE_URL + "/friend/cannelDoBlack.do", GsonUtil
						.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						DoBlackFriendRes res = GsonUtil.jsonStrToBean(content,
								DoBlackFriendRes.class);
						// Success only shows a toast; the user must send the reply again
						// afterwards.
						if (Constants.SUCCESS == res.getCode()) {
							BasicDialog.showToast(ShopRestoreScripActivity.this, "取消成功");
						}
					}
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(ShopRestoreScripActivity.this, "网络出错啦！");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}
}
