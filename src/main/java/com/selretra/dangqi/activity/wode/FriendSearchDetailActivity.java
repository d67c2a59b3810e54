/*
 * Shows one user's profile and acts on the friendship with them, driven by the FriendNew and the
 * "fromView" flag in the launching Intent. When fromView is "1", a locally stored Friend record
 * overrides the passed data and marks the state "1". initView runs on every onResume and picks the
 * button text and visibility from the state and fromView. onSearchDetailBtn either approves a
 * request through agreeAddFriends (fromView "0") or sends an application through asyncRequestAdd.
 * A successful approval also updates the local friend and new-friend tables, stores a system
 * message and broadcasts it.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.FriendDao;
import com.selretra.dangqi.db.FriendNewDao;
import com.selretra.dangqi.db.MessageDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.model.MessageNew;
import com.selretra.dangqi.paramater.user.AgreeUserFriendReq;
import com.selretra.dangqi.paramater.user.AgreeUserFriendRes;
import com.selretra.dangqi.paramater.user.ApplyUserFriendReq;
import com.selretra.dangqi.paramater.user.ApplyUserFriendRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;

public class FriendSearchDetailActivity extends CommonActivity implements View.OnClickListener{
	private TextView name,remark,addBtn;
	private ImageView icon;
	private Dialog dialog;
	private String fromView;
	private RelativeLayout iconLayout;
	private FriendNew friendNew;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_search_detail);
		// The extra must be a serialized FriendNew under the key "user". The lookup below reads
		// friendNew without a null check.
		friendNew = (FriendNew) getIntent().getSerializableExtra("user");
		fromView = getIntent().getStringExtra("fromView");
		// Only the search path checks the local friend table, so a person already in it shows
		// "已经是好友了" rather than an add button.
		if("1".equals(fromView)){
			Friend f = FriendDao.findFriend(util.getUserNo(), friendNew.getFriendNo());
			if(f != null){
				friendNew.setState("1");
				friendNew.setFriendNick(f.getFriendNick());
				friendNew.setHeadImg(f.getHeadImg());
				friendNew.setRemark(f.getRemark());
			}
		}
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
		findViewById();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The views are filled here rather than in onCreate, so they are refreshed each time the
		// screen returns to the foreground.
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is closed here in case a request is still running when the screen is
		// destroyed.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		iconLayout = (RelativeLayout) findViewById(R.id.friend_sd_icon_layout);
		icon = (ImageView) findViewById(R.id.friend_sd_icon);
		name = (TextView) findViewById(R.id.friend_sd_name);
		remark = (TextView) findViewById(R.id.friend_sd_remark);
		addBtn = (TextView) findViewById(R.id.friend_sd_add);
	}
	@Override
	protected void initView() {
		titleTxt.setText("好友资料");
		iconLayout.setOnClickListener(this);
		if(friendNew != null){
			if(!BaseUtil.isEmpty(friendNew.getHeadImg())){
				imageLoader.displayImage(HttpUtil.HEAD_URL+friendNew.getHeadImg()+"&flag=0", icon, options);
			}else{
				icon.setImageResource(R.drawable.default_phone_icon);
			}
			name.setText(friendNew.getFriendNick());
			remark.setText(friendNew.getRemark());
			// State "0" gives a clickable button: "通过验证" when fromView is "0", otherwise "发送申请".
			// State "1" shows a disabled "已经是好友了". Any other state hides the button.
			if("0".equals(friendNew.getState())){
				addBtn.setVisibility(View.VISIBLE);
				addBtn.setClickable(true);
				if("0".equals(fromView)){
					addBtn.setText("通过验证");
				}else{
					addBtn.setText("发送申请");
				}
			}else if("1".equals(friendNew.getState())){
				addBtn.setVisibility(View.VISIBLE);
				addBtn.setText("已经是好友了");
				addBtn.setClickable(false);
			}else{
				addBtn.setVisibility(View.GONE);
			}
			
		}
	}
	public void onSearchDetailBtn(View v){
		if(friendNew != null){
			// Only fromView "0" approves. Any other value, including a missing extra, sends a new
			// application.
			if("0".equals(fromView)){
				agreeAddFriends(friendNew);
			}else{
				asyncRequestAdd(friendNew.getFriendNo());
			}
		}
		
	}
	
	public void asyncRequestAdd(String toAccount){
		dialog =BasicDialog.loadDialog(this, "正在添加").getDialog();
		dialog.show(); 
		ApplyUserFriendReq req = new ApplyUserFriendReq();
		req.setUserNo(util.getUserNo());
		req.setFriendNo(toAccount);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/userFriend/applyUserFriend.do",GsonUtil.beanTojsonStr(req) , Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				ApplyUserFriendRes res = GsonUtil.jsonStrToBean(s, ApplyUserFriendRes.class);
				if(res.getCode()==0){
					BasicDialog.showToast(FriendSearchDetailActivity.this, "已发出添加邀请");
					// A non-zero code leaves the screen open with no toast; onFinish still closes
					// the dialog.
					finish();
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				BasicDialog.showToast(FriendSearchDetailActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
	
	public void agreeAddFriends(final FriendNew newFriend){
		dialog =BasicDialog.loadDialog(this, "正在提交").getDialog();
		dialog.show(); 
		AgreeUserFriendReq req = new AgreeUserFriendReq();
		// The user number sent here comes from the FriendNew record, not from the logged-in
		// session used in asyncRequestAdd.
		req.setUserNo(newFriend.getUserNo());
		req.setFriendNo(newFriend.getFriendNo());
		req.setType("4");
		HttpAsyncUtil.postJsonStr(this, HttpApi.AGREE_FRINED_URL,GsonUtil.beanTojsonStr(req) , Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				AgreeUserFriendRes res = GsonUtil.jsonStrToBean(s, AgreeUserFriendRes.class);
				if(res.getCode()==0){
					
					// The new-friend row is deleted by id and saved again with state "1", so the
					// list of requests shows it as accepted.
					FriendNewDao.deleteById(newFriend.getId());
					newFriend.setState("1");
					FriendNewDao.saveNewFriend(newFriend);
					
					Friend f =new Friend();
					f.setHeadImg(newFriend.getHeadImg());
					f.setFriendNick(newFriend.getFriendNick());
					f.setUserNo(util.getUserNo());
					f.setFriendNo(newFriend.getFriendNo());
					f.setRemark(newFriend.getRemark());
					
					// Any existing Friend row for this pair is removed before saving, which keeps
					// one row per friend when an approval is repeated.
					FriendDao.deleteByNo(f.getUserNo(), newFriend.getFriendNo());
					FriendDao.saveFriend(f);
					
					MessageNew dto = new MessageNew();
					dto.setCurrentUserNo(util.getUserNo());
					// Stores a type "9" system message, sets the unread flag and broadcasts
					// SYSTEM_MESSAGE_ACTION through the application context, so listeners can
					// update before this screen finishes.
					dto.setMsgType("9");
					dto.setName("好友添加成功");
					dto.setContent("现在你们可以分享彼此的品味啦......");
					dto.setDate(DateUtil.sdfs.format(new Date()));
					MessageDao.saveMessage(dto);
					util.setSystemMsg(true);
					Intent intent = new Intent();
					intent.setAction(Constants.SYSTEM_MESSAGE_ACTION);
					MyApplication.getInstance().sendBroadcast(intent);
					finish();
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				BasicDialog.showToast(FriendSearchDetailActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
	
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.friend_sd_icon_layout:
			// The avatar opens ZanchengMeActivity only for confirmed friends (state "1"). For
			// other states the tap does nothing.
			if("1".equals(friendNew.getState())){
				Intent i = new Intent(this , ZanchengMeActivity.class);
				i.putExtra("no", friendNew.getFriendNo());
				i.putExtra("name", friendNew.getFriendNick());
				i.putExtra("headUrl", friendNew.getHeadImg());
				startActivity(i);
			}
			break;
		case R.id.top_left_btn:
			finish();
			break;
		}
	}
}
