/*
 * Shows the profile of one Xiehou friend, passed in the launching intent as a serialized Friend,
 * and lets the user chat with that friend, clear their messages or delete them. The small head
 * icon is looked up first in the application memory cache, then on disk, and only then fetched by
 * DownLoadTask, which saves, rounds and caches it. Tapping the icon opens a full-screen popup
 * whose large image comes either from the cache, under the account plus "-big", or from
 * BigDownLoadTask, which fills popup views held in fields. Deleting posts a JSON request. On a
 * success code it removes the friend record, its messages, its icon file and its entry in
 * XiehouFriendActivity.xiehouFriends, then closes the screen.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.chat.ChatActivity;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.DelFriendReq;
import com.selretra.dangqi.parameter.DelFriendRes;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.service.RecentService;
import com.selretra.dangqi.setting.BigIconView;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;

/**
 * 邂逅好友详细信息页面
 */
public class XiehouFriendDetailActivity extends Activity{
	private MyApplication application;
	private ImageView friendIcon;
	private TextView friendName;
	private TextView frindAge;
	private ImageView friendSex;
	private SharePreferenceUtil util;
	private FriendService friendService;
	private ImageView friendJz;
	private TextView friendScope;
	/**
	 * Deserialized from the "friend" intent extra in onCreate; every click handler and both
	 * download tasks read its account, so it must be set before any of them runs.
	 */
	private Friend friend;
	private TextView friendRemark;
	private RecentService recentService;
	private Button friendBack;
	private TextView friendSend;
	private Button friendClear;
	private Button friendDel;
	private Dialog delFriendConfig;
	/**
	 * Progress dialog set by BigDownLoadTask's onPreExecute and by delFriend, and dismissed by
	 * their completion callbacks.
	 */
	private Dialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApplication.getInstance();
		setContentView(R.layout.xiehou_friend_detail_body);
		friendIcon = (ImageView) findViewById(R.id.friend_icon);
		// 好友头像
		friendIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openFriendBigImage(friend.getAccount(), friend.getHeadImg());
			}
		});
		friendJz = (ImageView) findViewById(R.id.friend_jz);
		// 好友用户名
		friendName = (TextView) findViewById(R.id.friend_name);
		// 积分
		friendScope = (TextView) findViewById(R.id.friend_score);
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		friendService = new FriendService(this);
		recentService = new RecentService(this);
		
		
		friend = (Friend) getIntent().getSerializableExtra("friend");
		// The pattern pads to at least three digits, so a score of 7 shows as "007" and 1234 as
		// "1234"; a null score shows the literal "000".
		DecimalFormat df = new DecimalFormat("000");
		if(friend.getScore() == null){
			friendScope.setText("000");
		}else{
			friendScope.setText(df.format(friend.getScore()));
		}
		friendName.setText(friend.getNickName());
		frindAge = (TextView) findViewById(R.id.friend_age);
		friendSex = (ImageView) findViewById(R.id.friend_sex);
		friendRemark = (TextView) findViewById(R.id.friend_remark);
		friendRemark.setText(friend.getRemark());
		
		// A null age hides the view entirely rather than showing empty text.
		if(friend.getAge() != null){
			frindAge.setVisibility(View.VISIBLE);
			frindAge.setText("" + friend.getAge());
			
		}else{
			frindAge.setVisibility(View.GONE);
		}
		// Only a sex of exactly 1 picks the man icon; null or any other value falls to the women
		// icon.
		if(friend.getSex() != null && friend.getSex() == 1){
			
			friendSex.setImageResource(R.drawable.man);
		}else{
			friendSex.setImageResource(R.drawable.women);
		}
		friendBack = (Button) findViewById(R.id.friend_back);
		friendBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		friendSend = (TextView) findViewById(R.id.friend_send);
		friendSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(XiehouFriendDetailActivity.this, ChatActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("friendNo", friend.getAccount());
				startActivity(intent);
			}
		});
		friendClear = (Button) findViewById(R.id.friend_clear);
		friendClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes every stored message between the logged-in account and this friend; the
				// friend record itself stays.
				recentService.delMessageAll(util.getCurrentAccount(), 
						friend.getAccount());
				BasicDialog.showToast(XiehouFriendDetailActivity.this, "已清空");
				
			}
		});
		friendDel = (Button) findViewById(R.id.friend_del);
		friendDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The confirm dialog is kept in a field so delFriendClick can dismiss it before
				// acting.
				delFriendConfig = BasicDialog.configDialog(XiehouFriendDetailActivity.this, 
						"友情提示", "确定删除该好友吗?", delFriendClick).getConfigDialog();
				delFriendConfig.show();
				
			}
		});
		
		
		// The score is mapped by BaseUtil.jiangzhang to an index into Constants.jzs; without a
		// score the jz_1 drawable is used.
		if(friend.getScore() != null){
			int i = BaseUtil.jiangzhang(friend.getScore());
			friendJz.setImageResource(Constants.jzs[i]);
		}else{
			friendJz.setImageResource(R.drawable.jz_1);
		}
		
		// Icon lookup order: memory cache by account, then account.png under the base path, then a
		// download of the small-size URL; each found bitmap is shown rounded.
		Bitmap bitmap = application.getImage(friend.getAccount());
		
		if(bitmap == null){
			try{
				bitmap = ImageUtil.readIcon(application.getBasePath(), 
						friend.getAccount() + ".png");
				// 服务器
				if(bitmap == null){
					DownLoadTask imageLoadTask = new DownLoadTask();
					String url = friend.getHeadImg();
					// The stored head image path goes through changeSmallPath and is appended to
					// HEAD_URL; the result arrives later in DownLoadTask.onPostExecute.
					imageLoadTask.execute(HttpUtil.HEAD_URL + BaseUtil.changeSmallPath(url));
				}else{
					// The rounded copy is what gets cached and shown, so the bitmap read from disk
					// is recycled right after.
					Bitmap b = ImageUtil.getRoundImage(bitmap);
					friendIcon.setImageBitmap(b);
					application.cacheImage(friend.getAccount(), b);
					
					// 回收
					bitmap.recycle();
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			// The cached bitmap also goes through getRoundImage before display, as in the other
			// two paths.
			friendIcon.setImageBitmap(ImageUtil.getRoundImage(bitmap));
		}
		AppManager.getAppManager().addActivity(this);
		
		
	}
	
	/** 将dp值转换为px值，保存为返回栏高度  */
	public void Dp2Px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
        // Rounds to nearest by adding 0.5 before truncating: 50 dp at density 1.5 gives 75.5,
        // stored as 75; at density 2.0 it gives 100.5, stored as 100.
        int pixels = (int) ((dpValue * scale) + 0.5f);
        util.setBackLayoutHeight(pixels);
	}
	
	private View.OnClickListener delFriendClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The confirm dialog is closed first, so any button dismisses it; only the bcd_sure id
			// goes on to delete.
			if(delFriendConfig != null && delFriendConfig.isShowing()){
				delFriendConfig.dismiss();
			}
			switch (v.getId()) {
			// 删除好友
			case R.id.bcd_sure:
				delFriend();
				break;
			default:
				break;
			}
			
		}
	};
	
	
	/**
	 * Views of the most recently opened big-image popup; BigDownLoadTask writes its result into
	 * these fields, not into a popup passed to it.
	 */
	private Button btn;
	private BigIconView bv;
	private ImageView defaultIcon;
	
	/** 打开大图  */
    private void openFriendBigImage(final String friendNo, String url){
    	// Screen size, back-bar height and status-bar height are measured only while their stored
    	// value is zero, then copied into BigIconView's static fields before the popup is
    	// inflated.
    	if(util.getPhoneHeight() == 0){
			BaseUtil.getScreen(XiehouFriendDetailActivity.this, util);
		}
		if(util.getBackLayoutHeight() == 0){
			Dp2Px(50);
		}
		if(util.getStateHeight() == 0){
			getStateScreen();
		}
		BigIconView.heightScreen = util.getPhoneHeight();
		BigIconView.widthScreen = util.getPhoneWidth();
		BigIconView.stateBarHeight = util.getStateHeight();
		BigIconView.baseLayoutHeight = util.getBackLayoutHeight();
		
		// A large version cached under the account plus "-big" is shown at once; otherwise the
		// small cached icon is a placeholder while BigDownLoadTask fetches the full path, which is
		// not passed through changeSmallPath.
		Bitmap bitmap = application.getImage(friendNo + "-big");
		View bigwin = LayoutInflater.from(this).inflate(R.layout.big_icon_popup, null);
		btn = (Button) bigwin.findViewById(R.id.big_back);
		bv = (BigIconView) bigwin.findViewById(R.id.big_icon);
		defaultIcon = (ImageView) bigwin.findViewById(R.id.big_default);
		if(bitmap != null){
			bv.setVisibility(View.VISIBLE);
			defaultIcon.setVisibility(View.GONE);
			bv.setMyBigView(bitmap);
		}else{
			bv.setVisibility(View.GONE);
			defaultIcon.setVisibility(View.VISIBLE);
			bitmap = application.getImage(friendNo);
			if(bitmap != null){
				defaultIcon.setImageBitmap(bitmap);
			}
			BigDownLoadTask imageLoadTask = new BigDownLoadTask();
			imageLoadTask.execute(HttpUtil.HEAD_URL + url);
		}
		// -1 for both sizes is MATCH_PARENT, so the popup covers the whole window.
		final PopupWindow bigPopup = new PopupWindow(bigwin,
				-1, -1);
		bigPopup.setFocusable(true);
		bigPopup.setAnimationStyle(R.style.inToOut_anim);
		bigPopup.showAtLocation(bigwin, Gravity.CENTER, 0, 0);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bigPopup.isShowing()){
					bigPopup.dismiss();
				}
			}
		});
    }
	class BigDownLoadTask extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Stored in the shared dialog field so onPostExecute can dismiss it.
            dialog = BasicDialog.alert(XiehouFriendDetailActivity.this, "加载中...").getDialog();
			dialog.show();

        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            String url = (String) params[0];
            Bitmap bitmap = ImageUtil.loadImage(url);
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap resultBitmap) {
        	if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
           // On failure the placeholder stays visible and only a toast is shown.
           if(resultBitmap == null){
           	  BasicDialog.showToast(XiehouFriendDetailActivity.this, "加载原图失败");
           }else{
           	  // The download is scaled to the stored phone width and cached under the same "-big"
           	  // key that openFriendBigImage checks; the unscaled bitmap is then recycled.
           	  Bitmap bp = ImageUtil.zoomScaleImageByWidth(resultBitmap, util.getPhoneWidth());
           	  application.cacheImage(friend.getAccount() + "-big", bp);
           	  bv.setVisibility(View.VISIBLE);
			  defaultIcon.setVisibility(View.GONE);
			  bv.setMyBigView(bp);
			  // 回收
			  resultBitmap.recycle();
           }

        }
	}
    
    /** 获得状态栏的高度  */
	public void getStateScreen(){
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the status bar height; if it comes out
		// 0, openFriendBigImage calls this again on the next open.
		int statusBarHeight = frame.top;

		util.setStateHeight(statusBarHeight);
	}
    
    /** 删除好友  */
    public void delFriend(){
    	DelFriendReq req = new DelFriendReq();
    	req.setAccount(util.getCurrentAccount());
    	req.setFriendAccount(friend.getAccount());
    	// The progress dialog goes up before the request and is taken down in onFinish, which runs
    	// after onSuccess or onFailure.
    	dialog = BasicDialog.alert(this, "删除中...").getDialog();
        dialog.show();
        HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/friend/delLoveFriend.do", GsonUtil.beanTojsonStr(req)
				, Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
		
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				DelFriendRes res = GsonUtil.jsonStrToBean(
						content, DelFriendRes.class);
				// Only a response code equal to Constants.SUCCESS triggers local cleanup; any
				// other code leaves local data untouched and shows a toast.
				if(Constants.SUCCESS == res.getCode()){
					friendService.delFriend(util.getCurrentAccount(), friend.getAccount());
					recentService.delMessageAll(util.getCurrentAccount(), friend.getAccount());
					// 删除图片
					try{
						// A failure to delete the icon file is printed and does not stop the rest
						// of the cleanup.
						ImageUtil.delelteFile(application.getBasePath(), friend.getAccount() + ".png");
					}catch(Exception e){
						e.printStackTrace();
					}
					if(!BaseUtil.isEmptyList(XiehouFriendActivity.xiehouFriends)){
						// The shared list is edited through its iterator, so removing inside the
						// loop is allowed; only the first entry with a matching account is
						// removed.
						for(Iterator<Friend> it = XiehouFriendActivity.xiehouFriends.iterator();it.hasNext();){
			    			Friend friendItem = it.next();
			    			if(friendItem.getAccount().equals(friend.getAccount())){
			    				it.remove();
			    				break;
			    			}
			    		}
					}
					
					
					finish();
				}else{
					BasicDialog.showToast(XiehouFriendDetailActivity.this, "删除失败");
				}
			}


			@Override
			public void onFailure(Throwable error,
					String content) {
				super.onFailure(error, content);
				
				BasicDialog.showToast(XiehouFriendDetailActivity.this, "网络出错啦！");
			}


			@Override
			public void onFinish() {
				super.onFinish();
				// Dismissal is skipped once the activity is finishing, as it is after a successful
				// delete.
				if(!XiehouFriendDetailActivity.this.isFinishing() && dialog.isShowing()){
    				dialog.dismiss();
				}
			}
			
		});
    }
    class DownLoadTask extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(Object... params) {
            String url = (String) params[0];
            Bitmap bitmap = ImageUtil.loadImage(url);
            return bitmap;
        }
        @Override
        protected void onPostExecute(Bitmap resultBitmap) {

           // A null result, from a failed download, leaves the icon view unchanged.
           if(resultBitmap != null){
        	   try {
				// The unrounded original is written to account.png under the SD base path; a write
				// error is printed, and the icon is still cached and shown.
				ImageUtil.saveFileToSdCard(resultBitmap, 
						application.getSDBasePath(), 
						friend.getAccount() + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
        	   // 放入缓存
        	   Bitmap b = ImageUtil.getRoundImage(resultBitmap);
        	   application.cacheImage(friend.getAccount(), b);
        	   friendIcon.setImageBitmap(b);
        	   // Only the rounded copy is kept; the downloaded bitmap is recycled last, after it
        	   // was saved and rounded.
        	   resultBitmap.recycle();
           }

        }
}
}
