/*
 * Shows one user's subjects in a pull-to-refresh list, either those the user published (type "1")
 * or those the user liked (type "2"), with the user's avatar and name in a header row and a
 * tap-to-load-more footer. Every load goes through getZanchengList, which posts a paged request
 * and, on success, either replaces or extends the shared list, advances pageIndex and uses isLoad
 * to record whether more pages remain. updateAdapter then redraws and restores the scroll position
 * tracked in onScroll. A broadcast receiver registered in onCreate and released in onDestroy
 * removes deleted entries and bumps comment or like counts in place.
 */
package com.selretra.dangqi.activity.wode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.ZanchengAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.zancheng.PageLikeSubjectReq;
import com.selretra.dangqi.paramater.zancheng.PageLikeSubjectRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 用户发布的和喜欢的赞成
 *
 */
public class ZanchengMeActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
	
	// 分页参数
	private int pageIndex = 1; 
	/**
	 * Sent as the page size and also used as the threshold for a full page: a response with fewer
	 * items ends paging, and the load-more footer only appears once at least this many rows have
	 * been scrolled past.
	 */
	private int pageSize = 15; 
	/**
	 * First visible list position, updated on every scroll and reapplied by updateAdapter so a
	 * redraw keeps the user's place.
	 */
	private int selectionItem = 0;
	/**
	 * One past the last visible position, counting the header row; compared against the adapter
	 * count plus header and footer to detect that the bottom is reached.
	 */
	private int lastItem = 0;
	
	private PullToRefreshListView refresh;
	private ListView lv;
	
	private List<Zancheng> list = new ArrayList<Zancheng>();
	private ZanchengAdapter adapter;
	
	/**
	 * True while the last successful response suggests more pages exist; gates showing the
	 * load-more footer.
	 */
	private boolean isLoad;
	/**
	 * Incremented for each request; a response is applied only if its captured number still equals
	 * this, so a tab switch or refresh supersedes older loads still in flight.
	 */
	private int loadSeq;//最近一次列表请求的序号
	
	private String loadUserNo;//当前选择用户的编号
	private String name;//当前选择用户的名称
	private String loadUrl;//当前选择用户的头像地址
	private String loadType;//加载类型
	
	private ImageView userIcon;
	private TextView userName;
	
	private TextView fbTxt;//我发布的
	private TextView xhTxt;//我喜欢的
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zancheng_me);

		// The launching Intent supplies the user to show; onResume compares this number with the
		// current user to pick the title and decide whether the message button stays.
		loadUserNo = getIntent().getStringExtra("no");	
		name = getIntent().getStringExtra("name");	
		loadUrl = getIntent().getStringExtra("headUrl");	

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
		
		// Views must be bound before the first request, since getZanchengList touches the footer
		// views and onFinish touches refresh and baseLoad.
		findViewById();
		initView();

		// Start on the published tab, so the first load fills that tab.
		loadType = "1";
		
		// The full-screen loading view stays up until the first request finishes; onFinish hides
		// it whether the call succeeded or failed.
		baseLoad.setVisibility(View.VISIBLE);
		
		getZanchengList(loadUserNo, true,loadType, 1);
		
		// Both actions share one receiver, which is unregistered in onDestroy.
		zcMeMsgFilter.addAction(Constants.DEL_ZANCHENG_MESSAGE_ACTION);
		zcMeMsgFilter.addAction(Constants.ZAN_ZANCHENG_MESSAGE_ACTION);
		registerReceiver(zcMeMsgReceiver, zcMeMsgFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// For the current user the avatar is loaded with a local cache path built from the user
		// number; for anyone else an empty path is passed and the message button is hidden.
		if(util.getUserNo().equals(loadUserNo)){
			titleTxt.setText("我的赞兜");
			rightTxt.setText("消息");
			
			//头像
			ImageLoaderConfig.loadRoundBitmap(imageLoader, Constants.ICON_PATH + util.getUserNo() + ".png", HttpUtil.HEAD_URL + loadUrl + "&flag=0", userIcon, options);
		}else{
			titleTxt.setText("TA的赞兜");
			rightLayout.setVisibility(View.GONE);
			
			//头像
			ImageLoaderConfig.loadRoundBitmap(imageLoader, "", HttpUtil.HEAD_URL + loadUrl + "&flag=0", userIcon, options);
		}
		
		userName.setText(name);
	}
	
	@Override
	protected void onDestroy() {
		if(zcMeMsgReceiver != null){
			unregisterReceiver(zcMeMsgReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		rightLayout = (LinearLayout)findViewById(R.id.top_right_btn);
		rightTxt = (TextView)findViewById(R.id.top_right_txt);
		
		titleTxt = (TextView)findViewById(R.id.base_title);
		baseLoad = (LinearLayout)findViewById(R.id.base_load);
		
		refresh = (PullToRefreshListView)findViewById(R.id.zc_me_lv);
		// The pull-to-refresh wrapper hosts a plain ListView; header and footer are added to that
		// inner list, so list positions are shifted by one for the header.
		lv = refresh.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Without a network the refresh spinner must be stopped here, since no request
				// will reach onFinish to stop it.
				if(!NetworkUtil.isNetworkAvailable(ZanchengMeActivity.this)){
					refresh.onRefreshComplete();
					BasicDialog.showToast(ZanchengMeActivity.this, "网络连接不可用，请稍后再试");
				}else{
					// A pull reloads page 1 of the current tab and replaces the list.
					getZanchengList(loadUserNo, true,loadType, 1);
				}
			}
		});
		
		View topView = LayoutInflater.from(this).inflate(R.layout.zancheng_me_top, null);
		userIcon = (ImageView)topView.findViewById(R.id.zc_me_top_user_icon);
		userName = (TextView)topView.findViewById(R.id.zc_me_top_user_name);
		fbTxt = (TextView)topView.findViewById(R.id.zc_me_top_fb);
		xhTxt = (TextView)topView.findViewById(R.id.zc_me_top_xh);
		
		View loadMoreView = LayoutInflater.from(this).inflate(R.layout.common_load_more, null);
		loadMoreLayout = (LinearLayout)loadMoreView.findViewById(R.id.load_more_layout);
		loadMoreLayout.setOnClickListener(this);
		
		loadMoreTxt = (TextView)loadMoreView.findViewById(R.id.load_more_txt);
		loadMorePro = (ProgressBar)loadMoreView.findViewById(R.id.load_more_pro);
		
		// From here on position 0 is the header and the last position is the footer.
		lv.addHeaderView(topView);
		lv.addFooterView(loadMoreView);
		
		// The footer stays hidden until onScrollStateChanged finds the bottom reached with more
		// pages available.
		loadMoreLayout.setVisibility(View.GONE);
		
		adapter = new ZanchengAdapter(ZanchengMeActivity.this,"1", list, util.getUserNo());
		lv.setAdapter(adapter);
	}

	@Override
	protected void initView() {
		fbTxt.setOnClickListener(this);
		xhTxt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.top_left_btn://返回
			finish();
			break;
		case R.id.top_right_btn:// 跳到消息列表
			openActivity(ZanchengMessageActivity.class);
			break;
		case R.id.load_more_layout:// 加载更多
			// Load more asks for pageIndex, which the previous successful load already advanced to
			// the next page number, and appends rather than clears.
			getZanchengList(loadUserNo, false,loadType, pageIndex);
			break;
		case R.id.zc_me_top_fb:
			// Switching tabs changes the type sent with every later request, including refreshes
			// and load-more, and reloads from page 1.
			loadType = "1";
			getZanchengList(loadUserNo, true,loadType, 1);
			
			fbTxt.setTextColor(getResources().getColor(R.color.color_red));
			xhTxt.setTextColor(getResources().getColor(R.color.color_hei));
			break;
		case R.id.zc_me_top_xh:
			loadType = "2";
			getZanchengList(loadUserNo, true,loadType, 1);
			
			xhTxt.setTextColor(getResources().getColor(R.color.color_red));
			fbTxt.setTextColor(getResources().getColor(R.color.color_hei));
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Both values include the header row: with the header and rows 1 to 10 visible from the
		// top, firstVisibleItem is 0 and lastItem is 11.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		 case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			 // The footer is offered only when scrolling stops with the footer itself visible,
			 // more pages exist and at least a full page has been shown. Example: with 15 adapter
			 // rows, lastItem must equal 17 (header, 15 rows, footer).
			 if(isLoad && lastItem == adapter.getCount()+2 && lastItem >= pageSize){
				 loadMoreLayout.setVisibility(View.VISIBLE);
				 loadMoreTxt.setVisibility(View.VISIBLE);
				 loadMorePro.setVisibility(View.GONE);
			 }
			 break;
		 case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	         break;
		 case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			 break;
		}	
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the header row, so list rows start at 1 and map to list index position
		// minus one.
		if(position > 0){
			
			Bundle bundle = new Bundle();
			bundle.putString("subjectNo", "");    //需要跳转的赞成编号
			bundle.putBoolean("isOpenSoft", false);
			bundle.putString("fromView", "1");    //从赞成列表（不从消息界面）进入赞成详情
			bundle.putSerializable("zancheng", list.get(position - 1));
			openActivity(ZanchengDetailActivity.class,bundle);
		}
		
	}
	
	/**
	 * 修改适配器
	 * @param list
	 */
	public void updateAdapter(List<Zancheng> list){
		// Re-setting the adapter and then restoring selectionItem keeps the first visible row
		// where it was before the data changed.
		if(lv != null){
			adapter.adapterUpdata(list, util.getUserNo());
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/** 
	 * 查询用户的赞成
	 * type 1：我发布的，2：我喜欢的
	 */
	private void getZanchengList(final String no,final boolean isClear,final String type, final int index){
		// The footer switches to its progress state while the request runs; onFinish hides the
		// whole footer afterwards.
		loadMoreTxt.setVisibility(View.GONE);
		loadMorePro.setVisibility(View.VISIBLE);
		
		// The sequence number is captured before the request so the callback can tell whether a
		// newer request has started meanwhile.
		final int seq = ++loadSeq;
		PageLikeSubjectReq req = new PageLikeSubjectReq();
		req.setPageIndex(index);
		req.setPageSize(pageSize);
		req.setUserNo(no);
		req.setType(type);
		
		HttpAsyncUtil.postJsonStr(ZanchengMeActivity.this, HttpApi.ZANCHENG_LIST_URL, GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			 
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				
				PageLikeSubjectRes res = GsonUtil.jsonStrToBean(content, PageLikeSubjectRes.class);
				// On a non-zero code the list and the counters stay as they were. A response to a
				// request that has since been superseded is ignored as well.
				if(res.getCode() == 0 && seq == loadSeq){
					// A fresh load resets paging; an append records the page just fetched so the
					// check below can move past it.
					if(isClear){
						pageIndex = 1;
						list.clear();
					}else{
						pageIndex = index;
					}
					
					list.addAll(res.getList().getItems());
					
					// More pages are assumed only if the server total exceeds what is held and
					// this page was full. Example: total 40, pageSize 15: after page 1 the list
					// holds 15 and pageIndex becomes 2; when page 3 returns 10 items the list
					// holds 40, isLoad turns false and pageIndex stays 3.
					if(res.getList().getTotalCount() > list.size() && res.getList().getItems().size()>= pageSize){
						pageIndex ++;
						isLoad = true;
					}else{
						isLoad = false;
					}
					
					updateAdapter(list);
					
					// Only the requested tab gets its count label updated; the other keeps its
					// last known total.
					if("1".equals(type)){
						fbTxt.setText("我发布的" + "("+res.getList().getTotalCount()+")");
					}else{
						xhTxt.setText("我喜欢的" + "("+res.getList().getTotalCount()+")");
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// On failure the list and paging are left unchanged, and the toast is the only
				// feedback.
				BasicDialog.showToast(ZanchengMeActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the spinner, loading view and footer are
				// reset here in every case.
				refresh.onRefreshComplete();
				baseLoad.setVisibility(View.GONE);
				loadMoreLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/** 删除、点赞、评论赞成后更新列表 */
	private IntentFilter zcMeMsgFilter = new IntentFilter();
	private BroadcastReceiver zcMeMsgReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// A delete with flag "1" removes only the first entry whose number matches, then
			// redraws; if the list is already empty nothing is removed, but getZanchengNewPicture
			// still runs.
			if(intent.getAction().equals(Constants.DEL_ZANCHENG_MESSAGE_ACTION)){
				String flag = intent.getStringExtra("flag");
				String no = intent.getStringExtra("no");
				
				if("1".equals(flag)){
					if(!BaseUtil.isEmptyList(list)){
						Iterator<Zancheng> it = list.iterator();
						while(it.hasNext()){
							Zancheng d = it.next();
							if(d.getNo().equals(no)){
								it.remove();
								break;
							}
						}
						
						updateAdapter(list);
					}
					
					//重新加载赞成图片
					getZanchengNewPicture();
				}
			}else if(intent.getAction().equals(Constants.ZAN_ZANCHENG_MESSAGE_ACTION)){
				String flag = intent.getStringExtra("flag");
				String no = intent.getStringExtra("no");
				String type = intent.getStringExtra("type");// 1：赞成评论，其他：赞成点赞
				
				// A comment or like with flag "1" increments the matching entry's count, starting
				// from 1 when the count was never set, and refreshes just that row through the
				// adapter instead of re-setting the whole list.
				if("1".equals(flag)){
					for(Zancheng d : list){
						if(d.getNo().equals(no)){
							if("1".equals(type)){
								if(d.getReviewCnt() != null){
									d.setReviewCnt(d.getReviewCnt() + 1);
								}else{
									d.setReviewCnt(1);
								}
								
								adapter.updateItemData(lv, no, type, d.getReviewCnt());
							}else{
								if(d.getPraiseCnt() != null){
									d.setPraiseCnt(d.getPraiseCnt() + 1);
								}else{
									d.setPraiseCnt(1);
								}
								
								adapter.updateItemData(lv, no, type, d.getPraiseCnt());
							}
						}
					}
				}
			}
		}
	};
	
}
