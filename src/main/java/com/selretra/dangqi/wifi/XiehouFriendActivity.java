/*
 * Shows the current account's friends, first from the local store through FriendService and then
 * from the server when the user pulls the list down. A refresh posts the account to the findLoves
 * endpoint and compares each returned friend with the shown list by account. Each friend goes into
 * up to three working lists: new friends to save, friends whose head image changed, and friends
 * whose update date differs. The returned list then replaces the shown one and the new and changed
 * friends are written back. When the request finishes, each changed head image is downloaded,
 * saved, rounded, cached and recorded. Fling scrolling sets the adapter's busy flag.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.selretra.dangqi.parameter.LoveListReq;
import com.selretra.dangqi.parameter.LoveListRes;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.service.FriendService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.ImageUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XiehouFriendActivity extends Activity implements AbsListView.OnScrollListener {

	/**
	 * Shared static list; the adapter shows it and item clicks index straight into it, so it must
	 * stay in step with the adapter's list.
	 */
	public static List<Friend> xiehouFriends = new ArrayList<Friend>();
	private XiehouFriendAdapter adapter;
	private ListView xf_lv;
	private Button xf_back;
	/**
	 * The three working lists are only appended to by the response handler and cleared in
	 * onRefresh, so each pull starts from empty.
	 */
	private List<Friend> addList = new ArrayList<Friend>();
	private List<Friend> reloadList = new ArrayList<Friend>();
	private List<Friend> updateRemarkList = new ArrayList<Friend>();
	private PullToRefreshListView refreshListView;
	private SharePreferenceUtil util;
	private FriendService friendService;
	private MyApplication application;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.xiehou_friend_body);

		// The current account read from this preferences file keys every local query, the request
		// and the saved images.
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		friendService = new FriendService(this);
		application = MyApplication.getInstance();

		refreshListView = (PullToRefreshListView) findViewById(R.id.xf_list);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network the spinner is stopped at once and a toast shown, so no
				// request is made.
				if (!NetworkUtil.isNetworkAvailable(XiehouFriendActivity.this)) {
					refreshListView.onRefreshComplete();
					BasicDialog.showToast(XiehouFriendActivity.this,
							"网络连接不可用，请稍后再试");
				} else {
					// Without these clears a second pull would save the same new friends again and
					// re-download the same images.
					addList.clear();
					reloadList.clear();
					updateRemarkList.clear();
					loadXiehouFriends();
				}
			}
		});
		xf_lv = refreshListView.getRefreshableView();
		xf_lv.setOnScrollListener(this);
		xf_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A friend with an empty account is shown but does not open the detail screen.
				Friend friend = xiehouFriends.get(position);
				if (!BaseUtil.isEmpty(friend.getAccount())) {
					Intent i = new Intent(XiehouFriendActivity.this,
							XiehouFriendDetailActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("friend", friend);
					startActivity(i);
				}
			}
		});
		xf_back = (Button) findViewById(R.id.xf_back);
		xf_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiehouFriendActivity.this.finish();
			}
		});

		// The adapter is only attached to the list view later, by setAdapterData in onResume.
		xiehouFriends = friendService.findAllXiehouFriend(util
				.getCurrentAccount());
		adapter = new XiehouFriendAdapter(this, xiehouFriends);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the shared Constants.REDMSG_PAGE counter to 1 whenever this screen comes to the
		// front.
		Constants.REDMSG_PAGE = 1;
		// An empty list is read again from the local store; a non-empty one is shown as it is.
		if (BaseUtil.isEmptyList(xiehouFriends)) {
			xiehouFriends = friendService.findAllXiehouFriend(util
					.getCurrentAccount());
		}
		setAdapterData(xiehouFriends);
	}

	// 两个参数解释
	// firstVisibleItem：当前第一个可见的Item的ListItemID,从0开始
	// visibleItemCount : 当前一共可见的ListItem（只是部分的）的个数
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling sets busy; idle and finger scrolling clear it, and the redraw below lets
		// rows skipped during a fling load their images.
		switch (scrollState) {
		// 停止滚动：允许加载头像
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			adapter.setFlagBusy(false);
			break;
		// 开始滚动：（fling是抛的意思，用力抛出去），若图片浏览器有看过，快速滑动时经常有这样的效果
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			adapter.setFlagBusy(true);
			break;
		// 正在滚动：你的手指在滑动屏幕
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(false);
			break;
		}
		adapter.notifyDataSetChanged();
	}
	
	//获取用户邻居圈好友信息
	public void loadXiehouFriends(){

		LoveListReq req = new LoveListReq();
		req.setAccount(util.getCurrentAccount());
		HttpAsyncUtil.postJsonStr(XiehouFriendActivity.this, HttpUtil.BASE_URL+"/friend/findLoves.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
		     @Override  
		     public void onSuccess(String content) {
		    	 super.onSuccess(content);
		    	 LoveListRes res = GsonUtil.jsonStrToBean(content, LoveListRes.class);
		    	 // Any other code leaves lists and screen unchanged, though onFinish still stops
		    	 // the spinner.
		    	 if(Constants.SUCCESS==res.getCode()){
		    		 if(!BaseUtil.isEmptyList(res.getFriendUsers())){
		    			 // With no local friends every returned friend counts as new.
		    			 if(BaseUtil.isEmptyList(xiehouFriends)){
		    				 addList.addAll(res.getFriendUsers());
		    			 }else{
		    				//判断邻居圈好友信息哪些更新、哪些需要新添加
		    				 for(Friend reloadF : res.getFriendUsers()){
		    					 boolean isExist = false;
		    					 boolean isUpdate = false;
		    					 for(Friend localF : xiehouFriends){
		    						// Example: local A with a.jpg, server A with b.jpg and another
		    						// date, server B unknown locally; A goes to reloadList and
		    						// updateRemarkList, B to addList.
		    						if(reloadF.getAccount().equals(localF.getAccount())){
		   	    						if(!BaseUtil.isEmpty(reloadF.getHeadImg())&&!reloadF.getHeadImg().equals(localF.getHeadImg())){
		   	    							reloadList.add(reloadF);
		   	    						}
		   	    						// A missing local date counts as changed; the server's
		   	    						// date must be non-null here.
		   	    						if(localF.getUpdateDate()==null||reloadF.getUpdateDate().getTime()!=localF.getUpdateDate().getTime()){
		   	    							isUpdate = true;
		   	    						}
		   	    						isExist = true;
		   	    						break;
		   	    					}
		    					}
		    					if(!isExist){
		    						 addList.add(reloadF);
		    					}
		    					if(isUpdate){
		   	    					updateRemarkList.add(reloadF);
		   	    				}
		    				}
		    			 }
		    			 // Friends absent from the response drop off the screen; this code does
		    			 // not remove them from the local store.
		    			 xiehouFriends.clear();
		    			 xiehouFriends = res.getFriendUsers();
		    			 setAdapterData(xiehouFriends);
			    	 }
		    		 if(!BaseUtil.isEmptyList(addList)){
		    			 friendService.saveXiehouFriendList(util.getCurrentAccount(), addList);
		    		 }
		    		 if(!BaseUtil.isEmptyList(updateRemarkList)){
		    			 friendService.updateFriendInfo(util.getCurrentAccount(), updateRemarkList);
		    		 }
		    	 }
		     }
		     @Override  
		     public void onFailure(Throwable throwable, String content) {
		    	 super.onFailure(throwable, content);
		    	 BasicDialog.showToast(XiehouFriendActivity.this,"网络出错啦！");
		     }  
		     @Override  
		     public void onFinish() {
				super.onFinish();
				// onFinish runs after success or failure, so the spinner always stops; images are
				// fetched only after the compare loop has filled reloadList.
				refreshListView.onRefreshComplete();
				reloadImages(reloadList);
		     }  
		});
		
	}
	
	/**
	 * Starts one DownLoadTask per changed friend, passing its account and new head image path.
	 */
	public void reloadImages(List<Friend> list){
		if(!BaseUtil.isEmptyList(list)){
			for(Friend f : list){
				DownLoadTask imageLoadTask = new DownLoadTask();
				imageLoadTask.execute(f.getAccount(),f.getHeadImg());
			}
		}else{
			return;
		}
	}
	
	/**
	 * Fetches one friend's changed head image and, on success, stores it on the SD card, in the
	 * local store and in the memory cache.
	 */
	class DownLoadTask extends AsyncTask<Object, Void, Bitmap> {  
		// 每个任务保存自己的账号和头像地址，避免多个任务互相覆盖
		private String account;
		private String headUrl;
	  @Override  
	     protected void onPreExecute() {  
	         super.onPreExecute();
	     }  
	  @Override  
	     protected Bitmap doInBackground(Object... params) {  
		  account = (String) params[0];
		  headUrl = (String) params[1];
		  // Fetches the small version of the image, built from HEAD_URL plus the path from
		  // changeSmallPath.
		  Bitmap bitmap = ImageUtil.loadImage(HttpUtil.HEAD_URL+BaseUtil.changeSmallPath(headUrl));
	      return bitmap;
	     }  
	 @Override  
	     protected void onPostExecute(Bitmap resultBitmap) {  
	         if(resultBitmap!=null){
	         try {
				// Saved as <account>.png in the SD base path, the file the adapter reads before
				// going to the network; a failed save is only printed and the rest still runs.
				ImageUtil.saveFileToSdCard(resultBitmap, MyApplication.getInstance().getSDBasePath(), account+".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
	        // The full bitmap is recycled after rounding; only the rounded copy is kept in the
	        // cache.
	        Bitmap roundBitmap = ImageUtil.getRoundJiaoImage(resultBitmap, 8);
	        resultBitmap.recycle();
			// Records the new head URL for this friend in the local store under the current
			// account.
			friendService.updateFriendHeadUrl(util.getCurrentAccount(),account, headUrl);
			application.cacheImage(account, roundBitmap);
			// Drops the account+"-big" cache entry so a stale larger copy is not shown.
			application.removeCacheImage(account+"-big");
			adapter.notifyDataSetChanged();
	       }
	     }  
	 }

	
	/**
	 * Does nothing before onCreate sets xf_lv; otherwise swaps the adapter's list, reattaches it
	 * and redraws.
	 */
	public void setAdapterData(List<Friend> list){
		if(xf_lv!=null){
			adapter.friendUpdata(list);
			xf_lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}
}
