/*
 * Lets the user write a short note of at most 30 characters and send it to the account given in
 * the "toAccount" intent extra. While the user types, a label shows how many characters are left
 * and input past the limit is cut back. The send button hides the keyboard and posts the note to
 * the server. If the reply says the recipient is on the user's blacklist, a confirm dialog offers
 * to remove them with a second request. Otherwise the note is saved locally and the screen closes.
 * Both requests share the single progress dialog field, and each request's onFinish dismisses it.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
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
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class ShopScripActivity extends Activity{
	private EditText scripContent;
	private TextView scripContentBg,scripCount;
	private Button backBtn,sendBtn;
	private SharePreferenceUtil util;
	private ScripService scripService;
	private Dialog dialog;
	private String toAccount;
	/**
	 * Drives both the remaining-count label and the truncation check, so changing it changes both;
	 * for example, 25 typed characters show (5).
	 */
	private int num=30;//发送字数限制
	private Dialog configDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.m_shop_scrip_body);
	    // Supplies the current account that both requests use as the sender or owner.
	    util=new SharePreferenceUtil(this, "DANDQI_INFO");
		scripService=new ScripService(this);
		toAccount=getIntent().getStringExtra("toAccount");//发送对象
		scripContentBg=(TextView) findViewById(R.id.ss_scrip_bg);
		scripCount=(TextView) findViewById(R
				.id.ss_count);
		scripContent=(EditText) findViewById(R.id.ss_scrip);
		scripContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					scripContentBg.setBackgroundResource(R.drawable.edit_bg_pre);
				}else{
					scripContentBg.setBackgroundResource(R.drawable.edit_bg_b);
				}
			}
		});
		scripContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
		    private int selectionEnd;
		    
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// This can briefly go negative: a 31st character shows (-1) until the check below
				// trims the text and the watcher runs again.
				int number=num-s.length();
				scripCount.setText("向TA递一张纸条("+number+")");
				selectionStart = scripContent.getSelectionStart();
	            selectionEnd = scripContent.getSelectionEnd();
	            // onTextChanged runs before afterTextChanged, so temp holds the same text as s
	            // here. Deleting the range selectionStart-1 to selectionEnd removes the character
	            // just before the cursor; with the cursor at 31, that is the range 30 to 31. The
	            // setText call fires this watcher again, but the text is now 30 long, so the check
	            // fails and the watcher does not loop.
	            if (temp.length() > num) {
	                s.delete(selectionStart-1, selectionEnd);
	                int tempSelection = selectionEnd;
	                scripContent.setText(s);
	                scripContent.setSelection(tempSelection);
	            }
			}
		});
		backBtn=(Button) findViewById(R.id.ss_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShopScripActivity.this.finish();
			}
		});
		sendBtn=(Button) findViewById(R.id.ss_send);
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no recipient was passed in, the click does nothing and shows no message.
				if(!BaseUtil.isEmpty(toAccount)){
					String scrip=scripContent.getText().toString();
					if(!BaseUtil.isEmpty(scrip)){
						hideSoft();
						scripToServer(scrip);
					}else{
						BasicDialog.showToast(ShopScripActivity.this, "说点什么呢?");
					}
				}
			}
		});
		// Registers this screen with the app-wide activity manager.
		AppManager.getAppManager().addActivity(ShopScripActivity.this);
	}
	//隐藏键盘
	public void hideSoft(){
    	InputMethodManager imm = (InputMethodManager) ShopScripActivity.this.getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(scripContent.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);//隐藏输入法
    }
	//向服务器发送纸条
	public void scripToServer(final String content){
		// Replaces any earlier dialog in the shared field; onFinish dismisses whatever dialog the
		// field holds when the request ends.
		dialog=BasicDialog.alert(ShopScripActivity.this,"传递中").getDialog();
		dialog.show();
		AddScripReq req=new AddScripReq();
		req.setFromAccount(util.getCurrentAccount());
		req.setToAccount(toAccount);
		req.setContent(content);
		// The body is AddScripReq as JSON, with the sender from preferences, the recipient and the
		// note text.
		HttpAsyncUtil.postJsonStr(ShopScripActivity.this, HttpUtil.BASE_URL+"/friend/addScripReq.do", 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String s) {
					super.onSuccess(s);
					AddScripRes res=GsonUtil.jsonStrToBean(s, AddScripRes.class);
					if(Constants.SUCCESS==res.getCode()){
						// An isBlank of "1" opens the unblock prompt and keeps the screen open;
						// "0" saves the note. A non-success code or any other isBlank value leaves
						// the screen open with no message.
						if("1".equals(res.getIsBlank())){
							configDialog=BasicDialog.configDialog(ShopScripActivity.this, "提示", "你已把Ta拉入黑名单，是否拉出黑名单？", cannelblackClick).getConfigDialog();
				    		configDialog.show();
						}else if("0".equals(res.getIsBlank())){
							// The local copy records the current account as sender, with the
							// display name "我".
							Scrip scrip=new Scrip();
							scrip.setFromNo(util.getCurrentAccount());
							scrip.setName("我");
							scrip.setToNo(toAccount);
							scrip.setContent(content);
							scripService.saveScrip(scrip);
							BasicDialog.showToast(ShopScripActivity.this, "已经递给TA啦！");
							// The screen closes only after a send the server accepted and the
							// local save.
							ShopScripActivity.this.finish();
						}
						
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					BasicDialog.showToast(ShopScripActivity.this, "网络出错啦！");
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// onFinish runs after both success and failure, so the progress dialog is
					// dismissed either way.
					if(dialog!=null && dialog.isShowing()){dialog.dismiss();}
				}
		});
	 }
	//点击拉出黑名单按钮
	private View.OnClickListener cannelblackClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Any button closes the prompt; only the bcd_sure button sends the unblock request,
			// and every other button just cancels.
			if(configDialog!=null && configDialog.isShowing()){configDialog.dismiss();}
			switch (v.getId()) {
			case R.id.bcd_sure:
				if(!BaseUtil.isEmpty(toAccount)){
					cannelBlackFriend(toAccount);
				}
				break;
			default:
				break;
			}
		}
	};
	//取消拉黑名单
	public void cannelBlackFriend(String friendAccount){
		// Reuses the same dialog field as the send request.
		dialog=BasicDialog.alert(ShopScripActivity.this,"正在取消").getDialog();
		dialog.show();
		DoBlackFriendReq req=new DoBlackFriendReq();
		req.setAccount(util.getCurrentAccount());
		req.setFriendAccount(friendAccount);
		HttpAsyncUtil.postJsonStr(ShopScripActivity.this, HttpUtil.BASE_URL+"/friend/cannelDoBlack.do", 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					DoBlackFriendRes res=GsonUtil.jsonStrToBean(content, DoBlackFriendRes.class);
					// A successful unblock only shows a toast; the note is not resent, so the user
					// must press send again.
					if(Constants.SUCCESS==res.getCode()){
						BasicDialog.showToast(ShopScripActivity.this,"取消成功");
					}
				}
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					BasicDialog.showToast(ShopScripActivity.this,"网络出错啦！");
				}
				@Override
				public void onFinish() {
					super.onFinish();
					if(dialog!=null && dialog.isShowing()){dialog.dismiss();}
				}
		});
	}
}
