/*
 * Shows a pull-to-refresh list of shops. The list is first filled from an on-disk cache, then
 * replaced by a remote query that sends the latest Wi-Fi scan results. Requests go out through
 * MiaoDianIndexApi with this activity's own EventBus; replies come back in onEventMainThread,
 * which caches them and hands them to updateAdapter. A request is fired by the pull gesture, by
 * each location broadcast (which also updates the title) and by each Wi-Fi scan result, and a
 * handler repeats the scan every 30 seconds. onDestroy undoes the receivers, the scan loop and the
 * location client that onCreate starts.
 */
package com.selretra.dangqi.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.MiaoDianFoodDetail1Activity;
import com.selretra.dangqi.activity.MiaodianDetailIndexActivity;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianIndexAdapter;
import com.selretra.dangqi.baidu.YwPoiBroadcast;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.event.MainEvent;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.http.remote.MiaoDianIndexApi;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.paramater.PageIndexRes;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.util.ACache;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.StringUtils;
import com.selretra.dangqi.util.WifiAdmin;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 喵店
 */
public class MiaodianTabIndexActivity extends CommonActivity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener {
	
	/**
	 * Set in findViewById from the refresh view; updateAdapter returns early while it is still
	 * null.
	 */
	private ListView lv;

	private ImageView tv;
	
	private Handler mHandler;

	private EventBus eventBus;

	private MiaodianIndexAdapter adapter;

	private MyApplication application;

	private PullToRefreshListView refresh;
	
	/**
	 * Set true in onResume and false in onPause.
	 */
	private boolean isLoad = false;

	private Dialog loveNoDialog;
	
	private List<PageIndexShop> allList;

	/**
	 * selectionItem holds the first visible row, recorded by onScroll and restored by
	 * updateAdapter. For example, if the user has scrolled to row 7 when a refresh arrives, the
	 * new list is re-selected at row 7 instead of jumping to the top.
	 */
	private int selectionItem = 0,lastItem = 0;
	
	private IntentFilter locationFilter = new IntentFilter(YwPoiBroadcast.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION);
	
	private RelativeLayout initBackLayout;

	/**
	 * Latest converted scan list. It starts empty, so any request made before the first scan
	 * result sends an empty list.
	 */
	private List<WifiDTO> wifis = new ArrayList<WifiDTO>();

	private WifiAdmin wifiAdmin = null;

	private WifiManager mWifiManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_base_tab_miaodian_index);
		// A fresh bus instance is passed with each request, so replies reach only the subscribers
		// registered on it, which is this activity.
		eventBus = new EventBus();
		eventBus.register(this);
		application = MyApplication.getInstance();
		application.startLocationClient();
		registerReceiver(locationReceiver, locationFilter);
		initBackLayout = (RelativeLayout)findViewById(R.id.miaodian_title);
	    // Before the first layout, getHeight returns 0. The listener removes itself, so the
	    // measurements run once, when the title bar and window frame have real sizes; frame.top is
	    // the height above the visible window area.
	    initBackLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	        public void onGlobalLayout() {
	            initBackLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            util.setBackLayoutHeight(initBackLayout.getHeight());
	            Rect frame = new Rect();  
	            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);  
	            util.setStateHeight(frame.top);
	        }
	    });
	    // findViewById must run before initView, because initView uses lv and refresh.
	    this.findViewById();
		this.initView();
		this.initWifi();
		// After a 5-second delay the popup opens only if the flag is set; openLoveNoWin clears the
		// flag, so later launches skip it.
		new Handler().postDelayed(new Runnable() {  
	        public void run() {  
				if(util.getIsOutoLove()){
					imageLoader = ImageLoader.getInstance();
					options = ImageLoaderConfig.initRoundDisplayOptions(true);
					openLoveNoWin();
				}
	        }  
	    }, 5000);  
	}
	
	/**
	 * Code 0 means success. A null or empty list leaves the current rows and the cache untouched.
	 * The spinner is stopped on both branches.
	 */
	public void onEventMainThread(MainEvent event){
		try {
			if(event.getCode() == 0){
				PageIndexRes res = GsonUtil.jsonStrToBean(event.getJson(), PageIndexRes.class);
				List<PageIndexShop> list = res.getObjs();
				if(list!= null &&list.size()>0){
					//缓存喵店数据
					try {
						ACache mCache=ACache.get(this);
						// Stored under "miaodian", the key initView reads back on the next launch.
						mCache.put("miaodian",(Serializable) list);
						updateAdapter(list);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}else{
				BasicDialog.showToast(this, event.getError());
			}
			refresh.onRefreshComplete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void findViewById() {
		titleTxt = (TextView) findViewById(R.id.base_title);
		refresh = (PullToRefreshListView) findViewById(R.id.miaodian_index);
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// When offline, the spinner is stopped at once; otherwise it would keep spinning
				// with no request to end it.
				if(!NetworkUtil.isNetworkAvailable(MiaodianTabIndexActivity.this)){
					refresh.onRefreshComplete();
					BasicDialog.showToast(MiaodianTabIndexActivity.this, "网络连接不可用，请稍后再试");
				}else{
					// Restarting location also leads to a location broadcast, whose receiver
					// issues another request.
					application.startLocationClient();
					findIndexList();
				}
			}
		});
		lv = refresh.getRefreshableView();
		tv = (ImageView) this.findViewById(R.id.miaodian_index_empty);
		// The image shows whenever the adapter has no rows.
		lv.setEmptyView(tv);
	}

	@Override
	protected void initView() {
		allList =  new ArrayList<PageIndexShop>();
		adapter = new MiaodianIndexAdapter(this, allList);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		lv.setAdapter(adapter);
		
		// 读缓存
		try{
		// Cached rows appear before any network reply, so the list is not blank at start or when
		// offline.
		Object cacheList = ACache.get(this).getAsObject("miaodian");
			if(cacheList != null){
				@SuppressWarnings("unchecked")
				List<PageIndexShop> list = (List<PageIndexShop>)cacheList;
				if(list != null){
					updateAdapter(list);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Sends a request only when the network is available; otherwise the cached rows stay on
		// screen.
		findIndexList();
	}
	
	@Override
	protected void getData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLoad = true;
		Constants.TOOLBAR_FLAG = "miaodian";
	}
	
	@Override
	protected void onPause() {
		// Stops the spinner so it is not left running while the activity is hidden.
		refresh.onRefreshComplete();
		isLoad = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		eventBus.unregister(this);
		// The scan runnable reschedules itself, so it keeps running until its callbacks are
		// removed here.
		if(mHandler != null){
			mHandler.removeCallbacks(onScanWifiRunnable);
		}
		if(application.mLocationClient != null){
			application.mLocationClient.stop();
		}
		if(locationReceiver != null){
			unregisterReceiver(locationReceiver);
		}
		if(mReceiver != null){
			unregisterReceiver(mReceiver);			
		}
		super.onDestroy();
	}
	
	public void findIndexList(){
		if(NetworkUtil.isNetworkAvailable(this)){ 
			MiaoDianIndexApi.findIndexList(wifis,eventBus);
		}
	}
	
	/**
	 * A non-empty list first clears allList, so it replaces the old rows; an empty list appends
	 * nothing. allList is what onItemClick indexes, while the adapter receives the same list
	 * through adapterUpdata. Setting the adapter again and then calling setSelection keeps the
	 * scroll position.
	 */
	public void updateAdapter(List<PageIndexShop> list){
		if(lv == null){
			return;
		}
		if(!BaseUtil.isEmptyList(list)){
			allList.clear();
			refresh.onRefreshComplete();
		}
		allList.addAll(list);
		adapter.adapterUpdata(list);
		lv.setAdapter(adapter);
		lv.setSelection(selectionItem);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, MiaodianDetailIndexActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The clicked row is taken from allList by position and passed as the "shopRes" extra.
		intent.putExtra("shopRes", allList.get(position));
		startActivity(intent);
	}
	
	
	public void gotoWifiShare(View v) {
		Bundle bundle = new Bundle();
		// The extra is set explicitly to null, so the target screen opens without a shop.
		bundle.putSerializable("shopRes", null);

		this.openActivity(WifiManagerActivity.class, bundle);
	}

	/**
	 * Maps one flat PageIndexShop row into the ShopRes and ShopGoods pair that the food detail
	 * screen reads. The shop number and name fall back to empty strings when dto is null.
	 */
	public void orderGood(PageIndexShop dto)
	{
		ShopRes shop = new ShopRes();
		shop.setNo(dto == null ? "":dto.getShopNo());
		shop.setName(dto == null ? "":dto.getName());

		ShopGoods shopGood = new ShopGoods();
		shopGood.setBeforePrice(dto.getBeforePrice());
		shopGood.setNowPrice(dto.getNowPrice());
		shopGood.setGoodsUrl1(dto.getGoodUrl());
		shopGood.setNo(dto.getGoodNo());
		shopGood.setName(dto.getGoodName());
		shopGood.setSellShare(dto.getSellShare());
		shopGood.setBeforeSellShare(dto.getBeforeSellShare());		
		shopGood.setMimuter(dto.getRemainMinute());
		
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("shop", shop);
		mBundle.putSerializable("shopGood", shopGood);
		this.openActivity(MiaoDianFoodDetail1Activity.class,mBundle);
	}

	private void initWifi() {
		wifiAdmin = new WifiAdmin(this);

		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mHandler = new Handler();
		// The first scan starts 100 ms after launch; after that the runnable re-posts itself every
		// 30000 ms.
		mHandler.postDelayed(onScanWifiRunnable, 100);
		registerWifiReceiver();
	}
	
	private void registerWifiReceiver() {
		IntentFilter filter = new IntentFilter(
				WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		registerReceiver(mReceiver, filter);
	}
	
	/**
	 * 每30秒启动一次Wi-Fi扫描
	 */
	private Runnable onScanWifiRunnable = new Runnable() {
		@Override
		public void run() {
			// startScan returns immediately; results arrive later as a
			// SCAN_RESULTS_AVAILABLE_ACTION broadcast handled by mReceiver.
			mWifiManager.startScan();
			mHandler.postDelayed(onScanWifiRunnable, 30000);
		}
	};	
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getAction().equals(
						WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
					// This local list shadows the field, so the assignment below names the
					// activity explicitly to replace the field.
					List<WifiDTO> wifis = WifiMgrConvert.convertWifiDTO(mWifiManager
							.getScanResults());
					 MiaodianTabIndexActivity.this.wifis = wifis;
					 findIndexList();
				}
			} catch (Exception e) {
				e.getStackTrace();
			}
		}
	};
	
	private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each location fix updates the title and sends a request.
			if (intent.getAction().equals(YwPoiBroadcast.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION)) {
				changeTitle();
				findIndexList();
			}
		}
	};
	
	/**
	 * Uses the location's description as the title and falls back to "喵店" when there is no
	 * location or the description is empty.
	 */
	public void changeTitle(){
		BDLocation location = MyApplication.getInstance().getLocation();
		String title = "";
		if(location != null){
			title = MyApplication.getInstance().getLocation().getLocationDescribe();
		}
		titleTxt.setText(StringUtils.isEmpty(title) ? "喵店" : title);
	}
	
	/**
	 * Sends the user to the home screen instead of finishing, so this activity and its receivers
	 * stay alive in the background.
	 */
	@Override
	public void onBackPressed() {
		util.setIsRunBack(true);
		Intent intent=new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible row: with firstVisibleItem 3 and 5 rows visible,
		// it becomes 8.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}
	
	public void openLoveNoWin(){
		util.setIsOutoLove(false);
		loveNoDialog = new AlertDialog.Builder(this).create();
		FrameLayout loveNoWin = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.win_my_love, null);
		ImageView icon = (ImageView) loveNoWin.findViewById(R.id.m_icon);
		TextView name = (TextView) loveNoWin.findViewById(R.id.m_name);
		TextView loveNo = (TextView) loveNoWin.findViewById(R.id.m_loveno);
		TextView loveBtn = (TextView) loveNoWin.findViewById(R.id.m_love_btn);
		TextView closeBtn = (TextView) loveNoWin.findViewById(R.id.m_close);
		loveNo.setText(util.getLoveNo());
		// Passes both a local icon path and a remote URL, each built from the same head image
		// name.
		loadRoundBitmap(imageLoader,Constants.ICON_PATH+util.getHeadImg(),HttpUtil.HEAD_URL+util.getHeadImg(),icon, options);
		name.setText(util.getUserName());
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loveNoDialog.dismiss();
			}
		});
		loveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loveNoDialog.dismiss();
				openActivity(SetShareActivity.class);
			}
		});
		// setContentView is called after show(), because an AlertDialog builds its window content
		// during show().
		loveNoDialog.show();
		loveNoDialog.setContentView(loveNoWin);
	}
}
