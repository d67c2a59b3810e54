/*
 * Shows the current user's earnings screen: a paged list of earning rows under a header with
 * today's and total gold and a tab bar, plus a tap-to-load footer. onCreate loads the first page
 * through findEarningDetails and the gold figures through getTadayGlod. The scroll callbacks
 * record the visible range, which decides when to offer the footer and lets updateAdapter restore
 * the position after each refresh. pageIndex and isLoad are state shared by the pager and the
 * scroll logic. submitWifiToServer uploads a list of entries and shows the resulting earning in a
 * popup, and both popup buttons end the activity.
 */
package com.selretra.dangqi.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.adapter.EarningAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.db.AddYmWifiDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.AddYmWifi;
import com.selretra.dangqi.dto.UserEarningWifiView;
import com.selretra.dangqi.paramater.AddWifiListReq;
import com.selretra.dangqi.paramater.AddWifiListRes;
import com.selretra.dangqi.paramater.wifi.AddWifiReq;
import com.selretra.dangqi.paramater.AddWifiRes;
import com.selretra.dangqi.paramater.user.GetUserEarningReq;
import com.selretra.dangqi.paramater.user.GetUserEarningRes;
import com.selretra.dangqi.paramater.user.PageFindWifiEarningReq;
import com.selretra.dangqi.paramater.PageFindWifiEarningRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.util.DanceWageTimer;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class WoDeEarningActivity extends CommonActivity implements View.OnClickListener,AbsListView.OnScrollListener {

	private LayoutInflater inflater;
	private PopupWindow successWindow; // 获取一个PopupWindow
	private LinearLayout successWin;
	
	private TextView todayGold;							   // 今日获取金币
	private TextView totalGold;							   // 累计获取金币
	/**
	 * Tab labels of the fixed title bar; the t-prefixed fields below are the matching views inside
	 * the scrolling header copy, and both copies get the same text and listener.
	 */
	private TextView wdTxt,wsTxt;
	private TextView tldLine, tshLine;
	private TextView twdTxt,twsTxt;
	private TextView ldLine, shLine;                       // 领地线，鉴宝线
	private LinearLayout mainTitleLayout;
	private ImageView jbIcon;               // 顶部金币icon
	private ListView list_view;
	private EarningAdapter adapter;
	private Dialog dialog;
	private DanceWageTimer myDanceTimer ;  // 滚动定时器
	private LinearLayout loadMoreLayout;   // 加载更多
	private TextView loadMoreTxt;           // 加载更多文字
	private ProgressBar loadMorePro;          // 加载更多进度条

	// 分页查询
	private int pageIndex = 1;
	/**
	 * Rows asked for per page; pageIndex, starting at 1, is the page the next request asks for and
	 * advances only after a page leaves rows still unfetched.
	 */
	private int pageSize = 15;
	private boolean isLoad ; //是否可以加载更多
	private int selectionItem = 0; // 当前页第一条
	private int lastItem = 0; // 当前页最后一条

	// title
	private LinearLayout titleLayout;

	// 领地列表
	private List<UserEarningWifiView> earningList; // 点点列表
	
	private List<UserEarningWifiView> aymList; // 热点列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wodeset_earning);
		// Starts true so the footer can be offered before any response has said whether more pages
		// exist.
		isLoad = true;
		findViewById();
		initView();
		// The first call clears the list and shows the blocking dialog; later footer taps append
		// without it.
		findEarningDetails(util.getUserNo(), true, true);// 初始化领地数据
		getTadayGlod();
		// Only openSuccessWindow uses this inflater, after a submit reply.
		inflater = LayoutInflater.from(this);
		// 初始化3s后取消动画效果
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Hides the shaking gold icon three seconds after creation.
				jbIcon.setVisibility(View.GONE);
			}
		},3000L);
	}

	@Override
	protected void getData() {

	}

	@Override
	protected void findViewById() {
		titleTxt = (TextView)findViewById(R.id.base_title);
		rightLayout = (LinearLayout) findViewById(R.id.btn_gn);
		rightLayout.setVisibility(View.GONE);
		// These inflated views are not part of the activity layout; they become list header rows,
		// so their children must be looked up on the inflated views, not on the activity.
		View topView = LayoutInflater.from(this).inflate(R.layout.activity_wodeset_earning_top, null);
		View titleView = LayoutInflater.from(this).inflate(R.layout.activity_wodeset_earning_title, null);
		titleLayout = (LinearLayout)titleView.findViewById(R.id.title_wo_sy_layout);
		// Fixed title bar outside the list, shown only once the header copy has scrolled away (see
		// onScroll).
		mainTitleLayout = (LinearLayout)findViewById(R.id.wo_sy_layout);
		
		// 加载更多
		View loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more_layout, null);	
		loadMoreLayout = (LinearLayout)loadMoreView.findViewById(R.id.load_more_layout);
		loadMoreLayout.setOnClickListener(this);
		loadMoreTxt = (TextView)loadMoreView.findViewById(R.id.load_more_txt);
		loadMorePro = (ProgressBar)loadMoreView.findViewById(R.id.load_more_pro);
		
		list_view = (ListView)findViewById(R.id.wo_sy_lv);
		
		// Two headers and one footer make the ListView hold adapter.getCount() + 3 rows;
		// onScrollStateChanged relies on that count.
		list_view.addHeaderView(topView);
		list_view.addHeaderView(titleView);
		list_view.addFooterView(loadMoreView);
		
		jbIcon = (ImageView) topView.findViewById(R.id.wo_sy_img);
		todayGold = (TextView) topView.findViewById(R.id.wo_sy_today);
		totalGold = (TextView) topView.findViewById(R.id.wo_sy_total);

		// These four come from the activity layout, that is, the fixed bar.
		ldLine = (TextView) findViewById(R.id.wo_sy_ld_line);
		shLine = (TextView) findViewById(R.id.wo_sy_sh_line);
		wdTxt = (TextView) findViewById(R.id.wo_sy_ld);
		wsTxt = (TextView) findViewById(R.id.wo_sy_sh);
		
		tldLine = (TextView)titleView.findViewById(R.id.t_wo_sy_ld_line);
		tshLine = (TextView)titleView.findViewById(R.id.t_wo_sy_sh_line);
		twdTxt = (TextView)titleView.findViewById(R.id.t_wo_sy_ld);
		twsTxt = (TextView)titleView.findViewById(R.id.t_wo_sy_sh);
		
	}

	@Override
	protected void initView() {
		titleTxt.setText("我的宝库");
		//添加动画
		Animation shakeGold = AnimationUtils.loadAnimation(this, R.anim.shake_gold);
		jbIcon.setAnimation(shakeGold);
		// 监听线
		wdTxt.setOnClickListener(this);
		wsTxt.setOnClickListener(this);
		twdTxt.setOnClickListener(this);
		twsTxt.setOnClickListener(this);
		list_view.setOnScrollListener(this);
		// 领地
		earningList = new ArrayList<UserEarningWifiView>();
		// 热点
		aymList = new ArrayList<UserEarningWifiView>();
		
		adapter = new EarningAdapter(this, earningList);
		list_view.setAdapter(adapter);
	}

	
	/**
	 * Clears all four underlines, then marks the same tab in both the fixed bar and the header
	 * copy so they stay alike; 0 selects the first tab, 1 the second, and any other value leaves
	 * none marked.
	 */
	private void changeLineBgColor(int position) {
		ldLine.setBackgroundResource(0);
		shLine.setBackgroundResource(0);
		tldLine.setBackgroundResource(0);
		tshLine.setBackgroundResource(0);
		if (position == 0) {
			ldLine.setBackgroundResource(R.drawable.cus_line);
			tldLine.setBackgroundResource(R.drawable.cus_line);
		} else if (position == 1) {
			shLine.setBackgroundResource(R.drawable.cus_line);
			tshLine.setBackgroundResource(R.drawable.cus_line);
		}
	}
	
	/**
	 * setAdapter brings the list back to its top, so setSelection returns to the first row
	 * onScroll last recorded before the adapter is told its data changed.
	 */
	public void updateAdapter(List<UserEarningWifiView> list) {
		if(list_view != null){
			adapter.adapterUpdata(list);
			list_view.setAdapter(adapter);
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 去分享
	 * @param view
	 */
	public void onClickEarningShare(View view) {
		openActivity(SetShareActivity.class);	
	}

	
	/**
	 * isClear replaces the current rows instead of appending; isFirst adds a blocking dialog. The
	 * footer shows its spinner while the request runs, and onFinish hides the footer whether the
	 * call succeeded or failed.
	 */
	public void findEarningDetails(String userNo, final boolean isClear, boolean isFirst){
		loadMoreTxt.setVisibility(View.GONE);
		loadMorePro.setVisibility(View.VISIBLE);
		if(isFirst){
			dialog = BasicDialog.loadDialog(this, "正在获取").getDialog();
			dialog.show();
		}
		PageFindWifiEarningReq req = new PageFindWifiEarningReq();
		req.setUserNo(userNo);
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/userEarning/pageFindWifiEarning.do", GsonUtil.beanTojsonStr(req),
				Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						PageFindWifiEarningRes res = GsonUtil.jsonStrToBean(content, PageFindWifiEarningRes.class);
						// A non-zero code changes nothing on screen; onFinish still dismisses the
						// dialog.
						if(res.getCode() == 0){
							List<UserEarningWifiView> list = res.getEarningList().getItems();
							if(isClear){
								earningList.clear();
							}
							if(!BaseUtil.isEmptyList(list)){
								earningList.addAll(list);
								// An empty page leaves pageIndex and isLoad as they were. Example
								// with a total of 40: pages of 15 bring the list to 15 and 30 and
								// move pageIndex to 2 and 3; the third page makes 40, which is not
								// above 40, so isLoad turns false.
								if(res.getEarningList().getTotalCount() > earningList.size()){
									pageIndex +=1; //可加载更多
									isLoad = true;
								}else {
									isLoad = false; // 不可加载更多
								}
							}
							// Both tab labels show the server's total count, not the number of
							// rows loaded so far.
							wdTxt.setText("我的领地("+res.getEarningList().getTotalCount()+")");
							twdTxt.setText("我的领地("+res.getEarningList().getTotalCount()+")");
							updateAdapter(earningList);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(WoDeEarningActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						loadMoreLayout.setVisibility(View.GONE);  // 隐藏加载更多
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
			
		});
	}

	/**
	 * 金币滚动加载
	 */
	private void getTadayGlod(){
		GetUserEarningReq req = new GetUserEarningReq();
		req.setUserNo(util.getUserNo());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/userEarning/getUserEarning.do", 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				GetUserEarningRes res = GsonUtil.jsonStrToBean(content, GetUserEarningRes.class);
				if(res.getCode() == 0){
					// An empty value shows 0 at once; otherwise the parsed number is passed with
					// the text view to a new DanceWageTimer, which is started. Today's and total
					// figures get separate timers with different first arguments, and the field
					// keeps only the second one.
					if(BaseUtil.isEmpty(res.getTodayEarning())){
						todayGold.setText("0");
					}else{
						myDanceTimer = new DanceWageTimer(1500, 1,
								todayGold, StringUtils.toInt(res.getTodayEarning()));
						myDanceTimer.start();
					}
					
					if(BaseUtil.isEmpty(res.getTotalEarning())){
						totalGold.setText("0");
					}else{
						myDanceTimer = new DanceWageTimer(2500, 1,
								totalGold, StringUtils.toInt(res.getTotalEarning()));	
						myDanceTimer.start();
					}
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.load_more_layout:
			// Footer tap appends the next page using the pageIndex left by the last success,
			// without the dialog.
			findEarningDetails(util.getUserNo(), false, false);
			break;
		}
	}

	
	/**
	 * Converts each entry to a request and posts them together under a blocking dialog; the dialog
	 * field is shared with findEarningDetails.
	 */
	public void submitWifiToServer(List<AddYmWifi> wifiList){
		dialog = BasicDialog.loadDialog(this, "正在提交").getDialog();
		dialog.show();
		List<AddWifiReq> reqList = new ArrayList<AddWifiReq>();
		for(AddYmWifi aw : wifiList){
			AddWifiReq af = WifiMgrConvert.convertToAddYmWifiReq(aw);
			reqList.add(af);
		}
		AddWifiListReq req = new AddWifiListReq();
		req.setObjs(reqList);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/api/miaoDian/addQuickOccuppyWifis.do", 
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						AddWifiListRes res = GsonUtil.jsonStrToBean(content, AddWifiListRes.class);
						if(res.getCode() == 0){
							// On success every entry held by AddYmWifiDao is deleted.
							AddYmWifiDao.deleteAll();
							List<AddWifiRes> list = res.getObjs();
							if(!BaseUtil.isEmptyList(list)){
								// The earning is 50 per object the server returns, so 3 returned
								// objects give 150; an empty or missing list shows no popup.
								int earning = 0;
								for(int i=0;i<list.size();i++){
									earning +=50;
								}
								openSuccessWindow(earning);
							}
							// The cleared aymList then goes to updateAdapter, so the adapter is
							// handed an empty list.
							aymList.clear();
							updateAdapter(aymList);
						}else {
							BasicDialog.showToast(WoDeEarningActivity.this, "失败");
						}
					}

					@Override
					public void onFailure(Throwable error) {
						BasicDialog.showToast(WoDeEarningActivity.this, "网络异常");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
			
		});
	}
	
	/**
	 * 提交热点成功后的弹窗
	 */
	private void openSuccessWindow(int earning) {
		try {
			// Any exception while building or showing the popup is printed, and no window appears.
			successWin = (LinearLayout) inflater.inflate(R.layout.win_wifi_zhanling_success, null);
			TextView earningTxt = (TextView)successWin.findViewById(R.id.bzbc_jb);
			earningTxt.setText(""+earning);
			successWindow = new PopupWindow(successWin,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT,false);
			successWindow.setContentView(successWin);
			// 0x000000 has zero alpha, so the background is fully transparent.
			ColorDrawable cd = new ColorDrawable(0x000000);
			successWindow.setBackgroundDrawable(cd);// 设置背景颜色
			successWindow.setFocusable(true);
			successWindow.setAnimationStyle(R.style.inToOut_anim);
			successWindow.showAtLocation(successWin, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Both popup handlers dismiss the window when one exists and then end the activity;
	 * gotoShareFriend opens the share screen first.
	 */
	public void closeSuccessWin(View view){
		if(successWindow != null){
			successWindow.dismiss();
		}
		finish();
	}
	
	/**
	 * 分享下载程序
	 * @param view
	 */
	public void gotoShareFriend(View view) {
		if(successWindow != null){
			successWindow.dismiss();
		}
		openActivity(SetShareActivity.class);
		finish();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// 顶部标题
		int top = titleLayout.getTop();
		// While the first visible row is the top header and titleLayout's top offset is positive,
		// the fixed bar is hidden; otherwise it is shown. INVISIBLE keeps its space in the layout.
		if(top >0 && firstVisibleItem <1){
			mainTitleLayout.setVisibility(View.INVISIBLE);
		}else{
			mainTitleLayout.setVisibility(View.VISIBLE);
		}
		//滑动加载
		lastItem = firstVisibleItem + visibleItemCount;
		// lastItem is one past the last visible row, counting headers and footer; selectionItem
		// feeds the setSelection call in updateAdapter.
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	
			break;
		// When scrolling stops with the footer in view, lastItem equals the row count. For
		// example, 15 items plus 2 headers and 1 footer give 18, so a first visible row of 10 with
		// 8 rows visible matches. The footer then shows its text in place of the spinner and waits
		// for a tap.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 停止滑动
			if (isLoad && lastItem == (adapter.getCount()+3)) {
				// 加载更多
				loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreTxt.setVisibility(View.VISIBLE);
				loadMorePro.setVisibility(View.GONE);
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		}
		// Runs for every scroll state change, not only when idle.
		adapter.notifyDataSetChanged();
	}
}
