/*
 * Shows the user's earnings totals and two paged lists, earnings rows and helper friends, in one
 * ListView that has two header views and a load-more footer. At creation it requests the first
 * helper-friend page and the today and total figures; earnings rows are requested only when an
 * earnings tab is tapped while no rows are cached. A tab tap either swaps in the cached adapter or
 * starts a first-page request. Each successful page appends rows, advances that tab's page index
 * and rewrites both tab labels with the totals. Scroll callbacks record the visible range, which
 * decides when the footer is offered and which position is restored after an adapter swap.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.adapter.WodeEarningAdapter;
import com.selretra.dangqi.adapter.WodeZhuLiAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.UserEarningWifiView;
import com.selretra.dangqi.dto.ZhuLiFriend;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.paramater.user.GetUserEarningReq;
import com.selretra.dangqi.paramater.user.GetUserEarningRes;
import com.selretra.dangqi.paramater.user.PageFindWifiEarningReq;
import com.selretra.dangqi.paramater.user.PageFindWifiEarningRes;
import com.selretra.dangqi.paramater.user.PageZhuLiFriendListReq;
import com.selretra.dangqi.paramater.user.PageZhuLiFriendListRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DanceWageTimer;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen with two tabs, earnings and helper friends. Both share one ListView by swapping adapters;
 * each tab pages on its own index and flag.
 */
public class WoDeEarningActivity extends CommonActivity implements OnClickListener,OnScrollListener{

	/**
	 * mainTitleLayout is the tab strip fixed in the activity layout; titleLayout is the copy
	 * inflated as the second list header, and onScroll reads its position to decide whether the
	 * fixed copy shows.
	 */
	private LinearLayout mainTitleLayout,titleLayout;
	private ListView list_view;
	private TextView todayGold,totalGold;
	/**
	 * Views of the fixed tab strip; the next line holds the same four views from the header copy,
	 * and both sets get the same click handling and labels.
	 */
	private TextView ldLine,shLine,bkTxt,zlTxt;
	private TextView tldLine,tshLine,twdTxt,twsTxt;
	
	/**
	 * pageIndex and isLoad page the earnings, zhuliPageIndex and zhuliIsLoad the helper friends; a
	 * first load of a tab starts again from page 1.
	 */
	private int pageIndex = 1, zhuliPageIndex = 1;
	/**
	 * Page size for both tabs, and also the lowest lastItem at which onScrollStateChanged offers
	 * the load-more footer.
	 */
	private int pageSize = 15;
	/**
	 * First visible position from the last onScroll, reapplied by updateAdapter because setting an
	 * adapter moves the list back to the top.
	 */
	private int selectionItem = 0;
	/**
	 * Position one past the last visible row, counted over headers and footer as the ListView
	 * reports them.
	 */
	private int lastItem = 0;
	private boolean isLoad = true, zhuliIsLoad = true;
	
	/**
	 * Static, so the last reported totals are shared by every instance of this screen; each is
	 * written only from a successful page response.
	 */
	private static int earningTotal;
	private static int zhuliTotal;
	private List<UserEarningWifiView> earningList;
	private WodeEarningAdapter earningAdapter;
	private List<ZhuLiFriend> zhuliList;
	private WodeZhuLiAdapter zhuliAdapter;
	
	private Dialog dialog;
	private DanceWageTimer myDanceTimer;
	/**
	 * Number of totals requests this instance has made, counted before each request; the failure
	 * handler in getTadayGlod stops retrying once it reaches 3.
	 */
	private int loadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_earning);
		// Reset before the first totals request so the retry cap counts from zero.
		loadCount=0;
		isLoad = true;
		findViewById();
		initView();
		// Only the helper-friend list is requested here; its success handler replaces the earnings
		// adapter that initView attached.
		loadZhuLiFriendList(true);
		getTadayGlod();	
	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		rightLayout = (LinearLayout) findViewById(R.id.top_right_btn);
		rightLayout.setVisibility(View.GONE);
		
		// Both inflated views become list headers and scroll with the rows, so views inside them
		// are looked up on the inflated view rather than on the activity.
		View topView = LayoutInflater.from(this).inflate(R.layout.wodeset_earning_top, null);
		View titleView = LayoutInflater.from(this).inflate(R.layout.wodeset_earning_title, null);
		titleLayout = (LinearLayout) titleView.findViewById(R.id.title_wo_sy_layout);
		mainTitleLayout = (LinearLayout) findViewById(R.id.wo_sy_layout);
		
		View loadMoreView = LayoutInflater.from(this).inflate(R.layout.common_load_more, null);
		loadMoreLayout = (LinearLayout) loadMoreView.findViewById(R.id.load_more_layout);
		loadMoreLayout.setOnClickListener(this);
		loadMoreTxt = (TextView) loadMoreView.findViewById(R.id.load_more_txt);
		loadMorePro = (ProgressBar) loadMoreView.findViewById(R.id.load_more_pro);
		
		list_view = (ListView) findViewById(R.id.wo_sy_lv);
		// With headers and a footer the ListView wraps its adapter in a HeaderViewListAdapter,
		// which onClick and onScrollStateChanged cast to; the three extra rows also count in
		// getCount.
		list_view.addHeaderView(topView);
		list_view.addHeaderView(titleView);
		list_view.addFooterView(loadMoreView);
		// Hidden until onScrollStateChanged finds the end of a list that has more pages.
		loadMoreLayout.setVisibility(View.GONE);

		todayGold = (TextView) topView.findViewById(R.id.wo_sy_today);
		totalGold = (TextView) topView.findViewById(R.id.wo_sy_total);
		
		ldLine = (TextView) findViewById(R.id.wo_sy_bk_line);
		shLine = (TextView) findViewById(R.id.wo_sy_zl_line);
		bkTxt = (TextView) findViewById(R.id.wo_sy_bk);
		zlTxt = (TextView) findViewById(R.id.wo_sy_zl);
		bkTxt.setTextColor(getResources().getColor(R.color.color_top));
		zlTxt.setTextColor(getResources().getColor(R.color.color_gray));
		
		tldLine = (TextView) titleView.findViewById(R.id.t_wo_sy_bk_line);
		tshLine = (TextView) titleView.findViewById(R.id.t_wo_sy_zl_line);
		twdTxt = (TextView) titleView.findViewById(R.id.t_wo_sy_bk);
		twsTxt = (TextView) titleView.findViewById(R.id.t_wo_sy_zl);
		twdTxt.setTextColor(getResources().getColor(R.color.color_top));
		twsTxt.setTextColor(getResources().getColor(R.color.color_gray));
		
		// Looked up in the header view, so this loading indicator scrolls with the list.
		baseLoad = (LinearLayout) titleView.findViewById(R.id.base_load);
	}

	@Override
	protected void initView() {
		titleTxt.setText("我的宝库");
		bkTxt.setOnClickListener(this);
		zlTxt.setOnClickListener(this);
		twdTxt.setOnClickListener(this);
		twsTxt.setOnClickListener(this);
		list_view.setOnScrollListener(this);
		
		// Both lists are created once and filled in place by the response handlers; the helper
		// adapter is only attached later, by updateZhuliAdapter.
		earningList = new ArrayList<UserEarningWifiView>();
		earningAdapter = new WodeEarningAdapter(this,earningList);
		list_view.setAdapter(earningAdapter);
		
		zhuliList = new ArrayList<ZhuLiFriend>();
		zhuliAdapter = new WodeZhuLiAdapter(this,zhuliList);
	}
	
	/**
	 * Clears the underline backgrounds on both tab strips and rewrites all four labels from the
	 * static totals, e.g. 我的宝库(40) after a response reporting 40 earnings rows.
	 */
	private void changeLineBgColor(int index){
		ldLine.setBackgroundResource(0);
		shLine.setBackgroundResource(0);
		tldLine.setBackgroundResource(0);
		tshLine.setBackgroundResource(0);
		
		bkTxt.setText("我的宝库("+earningTotal+")");
		twdTxt.setText("我的宝库("+earningTotal+")");
		zlTxt.setText("助力好友("+zhuliTotal+")");
		twsTxt.setText("助力好友("+zhuliTotal+")");
	}

	/**
	 * Passes the list to the earnings adapter, attaches that adapter so the earnings tab shows,
	 * and restores the position saved by onScroll; onClick passes null here before requesting
	 * helper friends.
	 */
	public void updateAdapter(List<UserEarningWifiView> list) {
		if (list_view != null) {
			earningAdapter.adapterUpdata(list);
			list_view.setAdapter(earningAdapter);
			list_view.setSelection(selectionItem);
			earningAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Same steps for the helper-friend adapter; onClick passes null here before requesting
	 * earnings rows.
	 */
	public void updateZhuliAdapter(List<ZhuLiFriend> list) {
		if (list_view != null) {
			zhuliAdapter.adapterUpdata(list);
			list_view.setAdapter(zhuliAdapter);
			list_view.setSelection(selectionItem);
			zhuliAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 进入赚钱分享页面
	 * @param v
	 */
	public void onClickEarningShare (View v){
		Intent i = new Intent(this,SetShareActivity.class);
		// SINGLE_TOP reuses a share screen already at the top of the task instead of stacking
		// another one.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		i.putExtra("flag", "earning");
		startActivity(i);
	}
	
	/**
	 * 加载宝库
	 */
	public void findEarningDetails(final boolean isClear,final boolean isFirst) {
		// isClear restarts at page 1 and replaces the cached rows on success; isFirst also shows
		// the header loading indicator. The footer swaps its text for the progress bar while the
		// request runs.
		loadMoreTxt.setVisibility(View.GONE);
		loadMorePro.setVisibility(View.VISIBLE);
		if(isFirst){
			baseLoad.setVisibility(View.VISIBLE);
		}
		if(isClear){
			pageIndex = 1;
		}
		PageFindWifiEarningReq req = new PageFindWifiEarningReq();
		req.setUserNo(util.getUserNo());
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		// pageIndex advances only on a successful non-empty page, so after a failed or empty
		// response the next call asks for the same page again.
		HttpAsyncUtil.postJsonStr(this, HttpApi.USER_WIFI_EARNING_URL,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						PageFindWifiEarningRes res = GsonUtil.jsonStrToBean(arg0, PageFindWifiEarningRes.class);
						if (res.getCode() == 0) {
							List<UserEarningWifiView> list = res.getEarningList().getItems();
							if(isClear){
								earningList.clear();
							}
							if (!BaseUtil.isEmptyList(list)) {
								earningList.addAll(list);
								// Example: totalCount 40 with pages of 15; after the first page 40
								// > 15, so pageIndex becomes 2 and isLoad stays true; after the
								// third page the size reaches 40, so isLoad becomes false and the
								// footer is no longer offered.
								if (res.getEarningList().getTotalCount() > earningList.size()) {
									pageIndex ++;
									isLoad = true;
								} else {
									isLoad = false;
								}
							}
							// The total is stored and the earnings adapter attached even when the
							// page is empty, so the tab still shows with the server's count.
							earningTotal = res.getEarningList().getTotalCount();
							changeLineBgColor(0);
							updateAdapter(earningList);
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						BasicDialog.showToast(WoDeEarningActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						// onFinish runs after success or failure, so the footer, any dialog and
						// the header loading indicator are hidden whenever the request ends.
						super.onFinish();
						
						loadMoreLayout.setVisibility(View.GONE);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						baseLoad.setVisibility(View.GONE);
					}

				});
	}

	public void loadZhuLiFriendList(final boolean isClear) {
		// Same paging scheme as findEarningDetails on zhuliPageIndex and zhuliIsLoad, but it
		// always shows the header indicator, needs a non-null dto block in the response, and
		// leaves the footer to onClick, which hides it before a next-page request.
		baseLoad.setVisibility(View.VISIBLE);
		if(isClear){
			zhuliPageIndex = 1;
		}
		PageZhuLiFriendListReq req = new PageZhuLiFriendListReq();
		req.setNo(util.getUserNo());
		req.setPageIndex(zhuliPageIndex);
		req.setPageSize(pageSize);
		HttpAsyncUtil.postJsonStr(this, HttpApi.ZHULI_FRIEND_URL,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						PageZhuLiFriendListRes res = GsonUtil.jsonStrToBean(arg0, PageZhuLiFriendListRes.class);
						if (res.getCode() == 0 && res.getDtos() != null) {
							List<ZhuLiFriend> list = res.getDtos().getItems();
							if(isClear){
								zhuliList.clear();
							}
							if (!BaseUtil.isEmptyList(list)) {
								zhuliList.addAll(list);
								if (res.getDtos().getTotalCount() > zhuliList.size()) {
									zhuliPageIndex ++;
									zhuliIsLoad = true;
								} else {
									zhuliIsLoad = false;
								}
							}
							// Stored before changeLineBgColor so both tab labels show the new
							// helper count.
							zhuliTotal = res.getDtos().getTotalCount();
							changeLineBgColor(1);
							updateZhuliAdapter(zhuliList);
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						BasicDialog.showToast(WoDeEarningActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						baseLoad.setVisibility(View.GONE);
					}

				});
	}

	private void getTadayGlod() {
		// Requests today's and total earnings; each figure is either written as 0 when empty or
		// counted up on its header text view by a DanceWageTimer.
		loadCount++;
		GetUserEarningReq req = new GetUserEarningReq();
		req.setUserNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpApi.USER_EARNING_URL,
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String arg1) {
						super.onSuccess(arg0, arg1);
						GetUserEarningRes res = GsonUtil.jsonStrToBean(arg1,GetUserEarningRes.class);
						if (res.getCode() == 0) {
							if(BaseUtil.isEmpty(res.getTodayEarning())){
								todayGold.setText("0");
							}else{
								// Non-empty values go through Integer.parseInt, so the server must
								// send plain integer text here.
								myDanceTimer = new DanceWageTimer(false, 1500L,
										1L, todayGold,
										Integer.parseInt(res.getTodayEarning()));
								myDanceTimer.start();
							}
							
							if(BaseUtil.isEmpty(res.getTotalEarning())){
								totalGold.setText("0");
							}else{
								// The total is also stored through util.setGold; myDanceTimer ends
								// up referring to this second timer.
								util.setGold(res.getTotalEarning());
								myDanceTimer = new DanceWageTimer(false, 1500L,
										1L, totalGold,
										Integer.parseInt(res.getTotalEarning()));
								myDanceTimer.start();
							}
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						// Retries only while earnings rows are cached and loadCount is under 3:
						// three failing calls raise it to 1, 2 and 3, and the third fails the
						// check, so one instance makes at most three requests.
						if(!BaseUtil.isEmptyList(earningList)){
							if(loadCount<3){
								getTadayGlod();
							}
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			finish();
			break;
			
		case R.id.wo_sy_bk:
			// Without cached earnings it passes null to the helper adapter and requests page 1,
			// and the earnings adapter is attached when that page succeeds; with cached rows it
			// only swaps adapters and sends no request.
			if(BaseUtil.isEmptyList(earningList)){
				updateZhuliAdapter(null);
				findEarningDetails(true,false);
			}else{
				updateAdapter(earningList);
			}
			break;
			
		case R.id.wo_sy_zl:
			// Mirror of the earnings case for the helper-friend tab.
			if(BaseUtil.isEmptyList(zhuliList)){
				updateAdapter(null);
				loadZhuLiFriendList(true);
			}else{
				updateZhuliAdapter(zhuliList);
			}
			break;
			
		// Loads more rows into whichever list is currently shown.
		case R.id.load_more_layout:
			// The wrapped adapter tells which tab is shown. Only the helper branch hides the
			// footer here, because findEarningDetails hides it in its own onFinish.
			if(((HeaderViewListAdapter) list_view.getAdapter()).getWrappedAdapter() == zhuliAdapter){
				loadMoreLayout.setVisibility(View.GONE);
				loadZhuLiFriendList(false);
			}else{
				findEarningDetails(false,false);
			}
			break;
			
		case R.id.t_wo_sy_bk:
			// The header copy of the tab strip behaves exactly like the fixed copy.
			if(BaseUtil.isEmptyList(earningList)){
				updateZhuliAdapter(null);
				findEarningDetails(true,false);
			}else{
				updateAdapter(earningList);
			}
			break;
			
		case R.id.t_wo_sy_zl:
			if(BaseUtil.isEmptyList(zhuliList)){
				updateAdapter(null);
				loadZhuLiFriendList(true);
			}else{
				updateZhuliAdapter(zhuliList);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The fixed strip stays invisible while the header copy sits below the top edge and the
		// first row is visible, and shows once the header copy scrolls up to or past the top.
		int top = titleLayout.getTop();
		if(top>0 && firstVisibleItem<1){
			mainTitleLayout.setVisibility(View.INVISIBLE);
		}else{
			mainTitleLayout.setVisibility(View.VISIBLE);
		}
		// Kept for onScrollStateChanged and for the setSelection calls after an adapter swap.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Example: with pageSize 15 and 15 rows in the shown tab, the end of the list is lastItem
			// 18, which is 15 rows plus 3 extra rows. Only then, and while that tab has more, is the
			// load-more prompt shown.
			boolean zhuli = ((HeaderViewListAdapter) list_view.getAdapter()).getWrappedAdapter() == zhuliAdapter;
			// lastItem equal to getCount means the footer row itself is on screen.
			if ((zhuli ? zhuliIsLoad : isLoad) && lastItem >= pageSize && lastItem == list_view.getAdapter().getCount()) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreTxt.setVisibility(View.VISIBLE);
				loadMorePro.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
		// Runs on every scroll-state change, and for the earnings adapter whichever tab is shown.
		earningAdapter.notifyDataSetChanged();
	}
}
