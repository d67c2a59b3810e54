/*
 * Shows the signed-in user's paginated list of Zancheng posts, with a header for the user's name,
 * avatar, like count, new-message count and up to three newest images. Pages come from the server
 * through async JSON posts and are merged into the shared list, which updateAdapter copies into
 * MyApplication.zanchengList. The newest images are written to ZanchengDao on worker threads, then
 * drawn on the main thread when the handler gets UPDATE_TAB_ZC_MYNEW. A broadcast receiver keeps
 * the list and counts current after posts, deletions, new messages, likes and reviews elsewhere in
 * the app. findViewById must run before the handler, receiver or any fetch, because all of them
 * touch the views it sets up.
 */
package com.selretra.dangqi.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.BackHomeActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.wode.ZanchengDetailActivity;
import com.selretra.dangqi.activity.wode.ZanchengFabuActivity;
import com.selretra.dangqi.activity.wode.ZanchengMeActivity;
import com.selretra.dangqi.activity.wode.ZanchengMessageActivity;
import com.selretra.dangqi.adapter.ZanchengAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.ZanchengDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.model.ZanchengMyNew;
import com.selretra.dangqi.paramater.zancheng.FindNewPictureReq;
import com.selretra.dangqi.paramater.zancheng.FindNewPictureRes;
import com.selretra.dangqi.paramater.zancheng.PageLikeSubjectReq;
import com.selretra.dangqi.paramater.zancheng.PageLikeSubjectRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own click listener for the load-more footer and the right title button, its own
 * row click listener and its own scroll listener.
 */
public class ZanchengTabActivity extends BackHomeActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	//刷新视图
	private PullToRefreshListView refresh;
	//列表视图
	private ListView lv;
	//上方视图
	private View topView;
	//用户头像
	private ImageView userIcon;
	//用户姓名
	private TextView userName;
	//用户点赞数量
	private TextView userZan;
	//新消息视图
	private RelativeLayout topMsgLayout;
	//新消息点赞图标
	private ImageView msgIcon;
	//新消息点赞数量
	private TextView msgCount;
	//最新点赞图片
	private ImageView topIcon1;
	/**
	 * Second and third newest-image slots; setThreeNewZanCheng fills them only when the list has
	 * that many entries.
	 */
	private ImageView topIcon2;
	private ImageView topIcon3;
    //广场列表适配器
	private ZanchengAdapter adapter;
	//当前分页页码
	private int pageIndex = 1;
	//一页的数量
	private int pageSize = 15;
	//当前焦点位置
	private int selectionItem = 0;
	//最后一个item标识
	private int lastItem = 0;
	//是否加载更多
	private boolean isLoad;
	//广场列表
	private List<Zancheng> list = new ArrayList<Zancheng>();
	//最新点赞列表
	private List<ZanchengMyNew> newList = new ArrayList<ZanchengMyNew>();
	//最新点赞图片显示属性
	private DisplayImageOptions ZFoptions;
	//新消息图标显示属性
	private DisplayImageOptions YJoptions;
	
	//广播过滤器
	private IntentFilter zcmsgFilter = new IntentFilter();
	//广场消息广播接收器
	private BroadcastReceiver zcmsgReceiver = new BroadcastReceiver() {
		// Picks a branch by intent action; the delete and like branches act only when the extra
		// "flag" is "0".
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.FABU_ZAN_CHENG_MESSAGE_ACTION)) {
				//发布点赞成功，更新广场列表
				list.clear();
				// Rebuilds the local list from the shared application copy instead of asking the
				// server again.
				list.addAll(MyApplication.zanchengList);
				// This database read runs on the thread that delivers the broadcast; the handler
				// message then draws the images.
				newList = ZanchengDao.findMyNewZancheng(util.getUserNo());
				handler.sendEmptyMessage(Constants.UPDATE_TAB_ZC_MYNEW);
				updateAdapter(list);
			} else if(intent.getAction().equals(Constants.ZAN_CHENG_MESSAGE_ACTION)) {
				//接收广场消息
				if("zancheng".equals(Constants.TOOLBAR_FLAG)) {
					// Shown only while TOOLBAR_FLAG says this tab is current; onResume sets that
					// flag to "zancheng".
					topMsgLayout.setVisibility(View.VISIBLE);
					msgCount.setText(util.getZanChengMsgCount() + "条新消息");
					imageLoader.displayImage(HttpUtil.HEAD_URL + util.getZanChengMsgIcon(), msgIcon, YJoptions);
				}
			} else if(intent.getAction().equals(Constants.DEL_ZANCHENG_MESSAGE_ACTION)) {
				//删除我的点赞，成功则刷新列表
				String flag = intent.getStringExtra("flag");
				String no = intent.getStringExtra("no");
				if("0".equals(flag)) {
					userZan.setText(util.getZanCount() + "个赞");
					Zancheng zc = null;
					// Removes only the first item whose number matches. The adapter is refreshed
					// only when the list was not already empty, but the newest images are fetched
					// again in either case.
					if(!BaseUtil.isEmptyList(list)) {
						Iterator<Zancheng> iter = list.iterator();
						while(iter.hasNext()) {
							zc = iter.next();
							if(zc.getNo().equals(no)) {
								iter.remove();
								break;
							}
						}
						updateAdapter(list);
					}			
					//更新我的最新点赞前三
					findZanchengNewPicture();
				}
			} else if(intent.getAction().equals(Constants.ZAN_ZANCHENG_MESSAGE_ACTION)) {
				//评论或点赞成功，更新对应数量
				String flag = intent.getStringExtra("flag");
				String no = intent.getStringExtra("no");
				String type = intent.getStringExtra("type");
				if("0".equals(flag)) {
					// The loop has no break, so every item with a matching number is updated. A
					// type of "1" raises the review count and any other type raises the praise
					// count. A null count becomes 1, and a count of 4 becomes 5.
					for(Zancheng zc : list) {
						if(zc.getNo().equals(no)) {
							if("1".equals(type)) {
								if(zc.getReviewCnt() != null) {
									zc.setReviewCnt(zc.getReviewCnt() + 1);
								} else {
									zc.setReviewCnt(1);
								}
								// Updates the matching row in place instead of rebuilding the
								// whole list.
								adapter.updateItemData(lv, no, type, zc.getReviewCnt());
							} else {
								if(zc.getPraiseCnt() != null) {
									zc.setPraiseCnt(zc.getPraiseCnt() + 1);
								} else {
									zc.setPraiseCnt(1);
								}
								adapter.updateItemData(lv, no, type, zc.getPraiseCnt());
							}
						}
					}
				}
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab_zancheng);
		//初始化图标显示属性
		imageLoader = ImageLoader.getInstance();
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
		YJoptions = ImageLoaderConfig.initRoundJiaoDisplayOptions(true, R.drawable.default_phone_icon);
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
		//初始化视图
		findViewById();
		initView();
		// Created on the main thread, so messages posted from worker threads are handled where
		// views can be changed. It must exist before registerReceiver and onResume, which both
		// post UPDATE_TAB_ZC_MYNEW.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.UPDATE_TAB_ZC_MYNEW:
					// An empty result leaves the images already shown in place.
					if(!BaseUtil.isEmptyList(newList)) {
						setThreeNewZanCheng(newList);
					}
					break;
				}
			}
		};
		//注册广播
		zcmsgFilter.addAction(Constants.FABU_ZAN_CHENG_MESSAGE_ACTION);
		zcmsgFilter.addAction(Constants.ZAN_CHENG_MESSAGE_ACTION);
		zcmsgFilter.addAction(Constants.DEL_ZANCHENG_MESSAGE_ACTION);
		zcmsgFilter.addAction(Constants.ZAN_ZANCHENG_MESSAGE_ACTION);
		registerReceiver(zcmsgReceiver, zcmsgFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//同步工具栏
		Constants.TOOLBAR_FLAG = "zancheng";
		// When logged out, the header and loader are hidden and the empty-state picture and text
		// are shown instead.
		if(util.getIsLogin()) {
			//初始化点赞列表
			list.clear();
			list.addAll(MyApplication.zanchengList);
			//查询最新三条点赞
			new Thread(new Runnable() {
				@Override
				public void run() {
					newList = ZanchengDao.findMyNewZancheng(util.getUserNo());
					handler.sendEmptyMessage(Constants.UPDATE_TAB_ZC_MYNEW);
				}
			}).start();
			//清除点赞小红点
			if(null != Constants.ZANCHENG_RED) {
				Constants.ZANCHENG_RED.setVisibility(View.GONE);
			}
			//有小红点标记时刷新最新数据
			if(util.getZanchengRed()) {
				util.setZanchengRed(false);
				getZanchengList(true, true, util.getUserNo(), 1);
			} else if(BaseUtil.isEmptyList(list)) {
				//如果列表为空直接获取服务器最新数据
				getZanchengList(true, true, util.getUserNo(), 1);
			}
			//显示用户信息
			userName.setText(util.getUserName());
			userZan.setText(util.getZanCount() + "个赞");
			ImageLoaderConfig.loadRoundBitmap(imageLoader, Constants.ICON_PATH + util.getUserNo() + ".png", HttpUtil.HEAD_URL + util.getHeadImgNo() + "&flag=0", userIcon, options);
			//判断新消息
			if(util.getZanChengMsgCount() > 0) {
				topMsgLayout.setVisibility(View.VISIBLE);
				msgCount.setText(util.getZanChengMsgCount() + "条新消息");
				imageLoader.displayImage(HttpUtil.HEAD_URL + util.getZanChengMsgIcon(), msgIcon, YJoptions);
			} else {
				topMsgLayout.setVisibility(View.GONE);
			}
			baseLoadNull.setVisibility(View.GONE);
			// The cached list is shown at once; a server reply started above replaces it when it
			// arrives.
			if(!BaseUtil.isEmptyList(list)) {
				updateAdapter(list);
			}
		} else {
			topView.setVisibility(View.GONE);
			baseLoad.setVisibility(View.GONE);
			visiableBaseDataNull(R.drawable.data_null_zc, "和朋友赞的才是幸福", false, "");
		}
	}
	
	/**
	 * 设置最新三条点赞
	 * @param list
	 */
	public void setThreeNewZanCheng(List<ZanchengMyNew> list) {
		// Each slot is filled only if its index exists, so with two items the third slot keeps its
		// old image. Each call passes srcPath and then HEAD_URL plus desPath, the same argument
		// order used for the user icon in onResume.
		if(!BaseUtil.isEmptyList(list)) {
			if(list.size() > 0) {
				ImageLoaderConfig.loadRoundBitmap(imageLoader, list.get(0).getSrcPath(), HttpUtil.HEAD_URL + list.get(0).getDesPath(), topIcon1, ZFoptions);
			}
			if(list.size() > 1) {
				ImageLoaderConfig.loadRoundBitmap(imageLoader, list.get(1).getSrcPath(), HttpUtil.HEAD_URL + list.get(1).getDesPath(), topIcon2, ZFoptions);
			}
			if(list.size() > 2) {
				ImageLoaderConfig.loadRoundBitmap(imageLoader, list.get(2).getSrcPath(), HttpUtil.HEAD_URL + list.get(2).getDesPath(), topIcon3, ZFoptions);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Ends any pull-to-refresh spinner so it is not still showing when the user comes back.
		refresh.onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		if(null != zcmsgReceiver) {
			unregisterReceiver(zcmsgReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		backLayout = (LinearLayout) findViewById(R.id.top_left_btn);
		backLayout.setVisibility(View.GONE);
		rightTxt = (TextView) findViewById(R.id.top_right_txt);
		rightTxt.setBackgroundResource(R.drawable.photo);
		ViewGroup.LayoutParams params = rightTxt.getLayoutParams();
		// Sizes the right icon by screen width: 1080 or wider gives 75, exactly 720 gives 55, and
		// any other width, such as 800, gives 40.
		if(util.getPhoneWidth() >= 1080) {
			params.height = 75;
			params.width = 75;
		} else if(util.getPhoneWidth() == 720) {
			params.height = 55;
			params.width = 55;
		} else {
			params.height = 40;
			params.width = 40;
		}
		rightTxt.setLayoutParams(params);
		titleTxt = (TextView) findViewById(R.id.base_title);
		baseLoad = (LinearLayout) findViewById(R.id.base_load);
		//初始化默认空值视图
		initBaseDataNull();
		//设置点赞列表
		refresh = (PullToRefreshListView) findViewById(R.id.zc_lv);
		lv = refresh.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		// The adapter gets the same list instance that the fetch and receiver code change.
		adapter = new ZanchengAdapter(ZanchengTabActivity.this, "0", list, util.getUserNo());
		//设置下拉刷新
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Offline or logged out, the spinner is stopped at once. Otherwise the stored
				// newest images are redrawn, the page is reset to 1, the red flag is cleared, and
				// page 1 is fetched with clearing but without the full-screen loader.
				if (!NetworkUtil.isNetworkAvailable(ZanchengTabActivity.this)) {
					refresh.onRefreshComplete();
					BasicDialog.showToast(ZanchengTabActivity.this, "网络连接不可用，请稍后再试"); 
				} else if(util.getIsLogin()) {
					//重新绘制最新点赞
					newList = ZanchengDao.findMyNewZancheng(util.getUserNo());
					handler.sendEmptyMessage(Constants.UPDATE_TAB_ZC_MYNEW);
					pageIndex = 1;
					util.setZanchengRed(false);
					//获取点赞列表
					getZanchengList(false, true, util.getUserNo(), 1);
				} else {
					refresh.onRefreshComplete();
				}
			}
		});
		topView = LayoutInflater.from(this).inflate(R.layout.zancheng_top, null);
		topMsgLayout = (RelativeLayout) topView.findViewById(R.id.zc_top_msg_layout);
		userIcon = (ImageView) topView.findViewById(R.id.zc_top_user_icon);
		userName = (TextView) topView.findViewById(R.id.zc_top_user_name);
		userZan = (TextView) topView.findViewById(R.id.zc_top_user_zan);
		msgIcon = (ImageView) topView.findViewById(R.id.zc_top_msg_icon);
		msgCount = (TextView) topView.findViewById(R.id.zc_top_msg_count);
		topIcon1 = (ImageView) topView.findViewById(R.id.zc_top_icon1);
		topIcon2 = (ImageView) topView.findViewById(R.id.zc_top_icon2);
		topIcon3 = (ImageView) topView.findViewById(R.id.zc_top_icon3);
		//設置加加載更多
		View loadMoreView = LayoutInflater.from(this).inflate(R.layout.common_load_more, null);
		loadMoreLayout = (LinearLayout) loadMoreView.findViewById(R.id.load_more_layout);
		loadMoreLayout.setOnClickListener(this);
		loadMoreTxt = (TextView) loadMoreView.findViewById(R.id.load_more_txt);
		loadMorePro = (ProgressBar) loadMoreView.findViewById(R.id.load_more_pro);
		// Header and footer are added before setAdapter. The header moves every row down by one,
		// which onItemClick and onScrollStateChanged both account for.
		lv.addHeaderView(topView);
		lv.addFooterView(loadMoreView);
		loadMoreLayout.setVisibility(View.GONE);
		lv.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		titleTxt.setText(R.string.zancheng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A logged-out user is sent to login with ZanchengFabuActivity stored under "toActivity";
		// a logged-in user gets the photo dialog.
		case R.id.top_right_btn:
			//判断用户是否登录
			if(!util.getIsLogin()) {
				MyApplication.mapClass.put("toActivity", ZanchengFabuActivity.class);
				openLoginActivity();
			} else {
				photoDialog = BasicDialog.showPhotoDialog(this, photoOnClick).getDialog();
				photoDialog.show();
			}
			break;
		case R.id.load_more_layout:
			// pageIndex has already been advanced to the next page by the last successful fetch,
			// and isClear is false, so the new items are appended.
			getZanchengList(false, false, util.getUserNo(), pageIndex);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result opens the publish screen; a LOOK_PHOTO result first saves the photo
		// locally.
		if(resultCode == RESULT_OK) {
			if(Constants.LOOK_PHOTO == requestCode) {
					savePhotoTolocal();
			} 
			openActivity(ZanchengFabuActivity.class);
		}
	}
	
	/**
	 * 更新列表
	 * @param list
	 */
	public void updateAdapter(List<Zancheng> list) {
		// The null check covers calls that arrive before findViewById has set lv.
		if(lv != null) {
			if(BaseUtil.isEmptyList(list)) {
				topView.setVisibility(View.GONE);
			} else {
				topView.setVisibility(View.VISIBLE);
			}
			// Keeps the application-wide copy equal to what is displayed, so onResume and the
			// publish broadcast can rebuild from it.
			MyApplication.zanchengList.clear();
			MyApplication.zanchengList.addAll(list);
			adapter.adapterUpdata(list, util.getUserNo());
			lv.setAdapter(adapter);
			// Resetting the adapter jumps to the top, so this restores the first visible row
			// recorded by onScroll.
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Counts include the header and footer rows, since the ListView reports them too.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The footer shows only when more pages exist, the last visible row is the footer
			// (adapter count plus header and footer), and at least a page's worth has been seen.
			// With 15 items, lastItem must be 17.
			if(isLoad && lastItem == adapter.getCount()+2 && lastItem >= pageSize) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreTxt.setVisibility(View.VISIBLE);
				loadMorePro.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * 获取赞诚列表
	 * @param isFirst                  是否第一次查询
	 * @param isClear              刷新是否清除数据
	 * @param userNo             用户编号
	 * @param index                    查询页数
	 */
	private void getZanchengList(boolean isFirst, final boolean isClear, String userNo, final int index) {
		// Replaces the footer text with a spinner while the request is in flight.
		loadMoreTxt.setVisibility(View.GONE);//隐藏加载更多文字
		loadMorePro.setVisibility(View.VISIBLE);
		if(isFirst) {
			baseLoad.setVisibility(View.VISIBLE);
		}
		PageLikeSubjectReq req = new PageLikeSubjectReq();
		req.setPageIndex(index);
		req.setPageSize(pageSize);
		req.setUserNo(userNo);
		HttpAsyncUtil.postJsonStr(this, HttpApi.ZANCHENG_LIST_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				PageLikeSubjectRes res = GsonUtil.jsonStrToBean(content, PageLikeSubjectRes.class);
				// A non-zero code changes nothing except the cleanup in onFinish.
				if(res.getCode() == 0) {
					// Clearing starts again from page 1; otherwise the requested page is recorded.
					// Then pageIndex moves to the next page only if the server total exceeds what
					// is loaded and this page was full. With a total of 40 and pages of 15, the
					// loaded count goes 15, 30, 40, and isLoad turns false after the third page.
					if(isClear) {
						pageIndex = 1;
						list.clear();
					} else {
						pageIndex = index;
					}
					list.addAll(res.getList().getItems());
					if(res.getList().getTotalCount() > list.size() && res.getList().getItems().size() >= pageSize) {
						pageIndex ++;
						isLoad = true;
					} else {
						isLoad = false;
					}
					//设置用户点赞数量
					util.setZanCount(res.getSubjectCnt());
					userZan.setText(res.getSubjectCnt() + "个赞");
					// If the merged list is empty, the empty-state view is shown and the adapter
					// is not updated.
					if(BaseUtil.isEmptyList(list)) {
						visiableBaseDataNull(R.drawable.data_null_zc, "和朋友赞的才是幸福", false, "");
					} else {
						goneBaseDataNull();
						updateAdapter(list);
					}
					//更新最新点赞
					if(!BaseUtil.isEmptyList(res.getImages())) {
						updateMyNewZancheng(util.getUserNo(), res.getImages());
					}
				}
			}
			@Override
			public void onFailure(Throwable throwable, String content) {
				super.onFailure(throwable, content);
				BasicDialog.showToast(ZanchengTabActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish runs after success and failure alike, clearing the refresh spinner, the
				// loader and the footer.
				refresh.onRefreshComplete();
				baseLoad.setVisibility(View.GONE);
				loadMoreLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 查询最新三个点赞图片
	 */
	private void findZanchengNewPicture() {
		// Called after a deletion, so the header images are fetched again from the server.
		FindNewPictureReq req = new FindNewPictureReq();
		req.setUserNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.ZANCHENG_NEW_PICTURE, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				FindNewPictureRes res = GsonUtil.jsonStrToBean(content, FindNewPictureRes.class);
				if(res.getCode() == 0 && !BaseUtil.isEmptyList(res.getImgs())) {
					updateMyNewZancheng(util.getUserNo(), res.getImgs());
				}
			}
		});
	}
	
	/**
	 * 更新最新三条点赞
	 * @param urls
	 */
	public void updateMyNewZancheng(final String userNo, final List<String> urls) {
		// On a worker thread, deletes every stored newest row with no user filter, then saves one
		// row per URL in the server's order. Only userNo and desPath are set on each row. newList
		// is then replaced and drawn through the handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//清除数据
				ZanchengDao.deleteAllNewZancheng();
				List<ZanchengMyNew> items = new ArrayList<ZanchengMyNew>();
				ZanchengMyNew zmn;
				for(String url : urls) {
					zmn = new ZanchengMyNew();
					zmn.setUserNo(userNo);
					zmn.setDesPath(url);
					ZanchengDao.saveZanchengMyNew(zmn);
					items.add(zmn);
				}
				newList = items;
				handler.sendEmptyMessage(Constants.UPDATE_TAB_ZC_MYNEW);
			}
		}).start();
	}
	
	/**
	 * 跳转我的点赞
	 * @param v
	 */
	public void onClickMyZanCheng(View v) {
		// Opens the user's own list, passing the number, name and head image number as extras.
		Intent intent = new Intent(this, ZanchengMeActivity.class);
		intent.putExtra("no", util.getUserNo());
		intent.putExtra("name", util.getUserName());
		intent.putExtra("headUrl", util.getHeadImgNo());
		startActivity(intent);
	}
	
	/**
	 * 跳转赞诚消息
	 * @param v
	 */
	public void onClickNewMessage(View v) {
		// The count is reset before opening messages, so the next onResume finds zero and hides
		// the message bar.
		util.setZanChengMsgCount(0);
		Bundle bundle = new Bundle();
		bundle.putString("flag", "newMsg");
		openActivity(ZanchengMessageActivity.class, bundle);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header row, so list index is position minus one; clicking the header
		// opens nothing.
		if(position > 0) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("isOpenSoft", false);
			bundle.putString("subjectNo", "");
			bundle.putString("fromView", "0");
			bundle.putSerializable("zancheng", list.get(position-1));
			openActivity(ZanchengDetailActivity.class, bundle);
		}
	}
}
