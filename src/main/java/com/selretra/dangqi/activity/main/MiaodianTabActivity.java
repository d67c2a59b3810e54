/*
 * Shows a pull-to-refresh list of nearby shops, fetched from the server with the device location
 * and the MACs of scanned Wi-Fi access points, plus a banner for connecting to a known Wi-Fi
 * network. onCreate registers two receivers, shows the cached list, then starts a handler loop
 * that rescans Wi-Fi and re-requests the list every 15 seconds. Scan results are matched against
 * stored Wi-Fi records to rebuild the static lists in WifiConnectUtil. The server response adds
 * signal levels to each shop's MACs and fills the MyApplication maps. Connection results arrive as
 * broadcasts, and a successful connection can open the detail screen of the shop that owns the
 * connected MAC.
 */
package com.selretra.dangqi.activity.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.BackHomeActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.setting.SetShareActivity;
import com.selretra.dangqi.activity.wode.MiaodianDetailActivity;
import com.selretra.dangqi.activity.wode.MiaodianSearchActivity;
import com.selretra.dangqi.activity.wode.WoDeSettingActivity;
import com.selretra.dangqi.adapter.MiaodianAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.NearWifiDTO;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.PageIndexWifi;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.paramater.index.PageIndexReq;
import com.selretra.dangqi.paramater.index.PageIndexRes;
import com.selretra.dangqi.paramater.shop.FindShopByNoReq;
import com.selretra.dangqi.paramater.shop.FindShopByNoRes;
import com.selretra.dangqi.paramater.wifi.FindNearWifiReq;
import com.selretra.dangqi.util.ACache;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.BaiduLocationUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.UpdateManager;
import com.selretra.dangqi.util.WifiAdmin;
import com.selretra.dangqi.util.WifiConnectUtil;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.view.window.WifiNearWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One instance serves as the click listener for the location and search labels, and as the item
 * click and scroll listener for the shop list.
 */
public class MiaodianTabActivity extends BackHomeActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener{
	private RelativeLayout initBackLayout;
    private TextView mdLoc;
    private TextView md_search;
    private TextView mdHd;
    private RelativeLayout wifiLayout1;
    private RelativeLayout wifiLayout2;	
    private PullToRefreshListView refresh;
    private ListView lv;
	/**
	 * Set true in onResume and false in onPause; a server response sets it to whether the total
	 * count exceeded the rows already loaded.
	 */
	private boolean isLoad = false;		
	/**
	 * True only between onResume and onPause; openDetailActivity checks it, so a broadcast or
	 * delayed task that fires while another screen is in front does not start the detail screen.
	 */
	private boolean isCurrentView = true;
	/**
	 * First visible row, recorded by onScroll; updateAdapter restores it after re-setting the
	 * adapter, so a refresh keeps the scroll position.
	 */
	private int selectionItem = 0;	
	/**
	 * One past the last visible row, also recorded by onScroll.
	 */
	private int lastItem = 0;
	private MiaodianAdapter adapter;	
	/**
	 * Backing list shared with the adapter; onItemClick reads shops from it by row position.
	 */
	private List<PageIndexShop> allList;
	/**
	 * Sent with every list request; pull-to-refresh resets it to 1, and a response whose total
	 * exceeds the rows held before it increments it.
	 */
	private Integer pageIndex = 1;// 上拉加载用到的参数
	private Integer pageSize = 30;// 上拉加载用到的参数
	
    /**
     * Created in onCreate before startTaskWifi posts the scan loop on it; onDestroy clears every
     * pending task on it.
     */
    private Handler handler;
    private WifiAdmin wifiAdmin = null;
    private WifiManager mWifiManager;    
    /**
     * Actions for wifiReceiver; registered in onCreate and unregistered in onDestroy.
     */
    private IntentFilter wifiFilter = new IntentFilter();
    private IntentFilter locationFilter = new IntentFilter();    

    /**
     * The same list object is handed to WifiNearWindow when the window is first built and to
     * getHuandians, so both refer to one list.
     */
    private List<NearWifiDTO> nearList = new ArrayList<NearWifiDTO>();
 	private WifiNearWindow nearWindow;
 	private TranslateAnimation mHiddenAction;
 	
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_tab_miaodian);	
		// isFirst makes the first list request show a loading dialog and schedule the version
		// check; onFinish clears it.
		isOpened = false;
		isPush = false;
		isFirst = true;
		
		// Registered before any connect attempt starts, so manual, automatic and back-to-front
		// results are all caught.
		wifiFilter.addAction(Constants.WIFI_MD_CONNECT_RESULT_ACTION);
		wifiFilter.addAction(Constants.WIFI_AUTO_CONNECT_RESULT_ACTION);
		wifiFilter.addAction(Constants.BACK_TO_FRONT_ACTION);
		registerReceiver(wifiReceiver, wifiFilter);
		
		// imageLoader and options are used later by openLoveNoWin to load the round avatar.
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_shop);
		
		// findViewById must run before initView, which uses lv and mdLoc; initGoneView must run
		// before any goneView call.
		findViewById();
		initGoneView();
		
		locationFilter.addAction(Constants.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION);
		registerReceiver(locationReceiver, locationFilter);
		
		// =============== 获取屏幕高度也控件高度
		initBackLayout = (RelativeLayout)findViewById(R.id.md_title_layout);
		// Runs once: the listener removes itself on its first call, then stores the measured title
		// bar height and the top of the visible frame, which is where the window content starts.
		initBackLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				initBackLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				util.setBackLayoutHeight(initBackLayout.getHeight());
				Rect frame = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
				util.setStateHeight(frame.top);
			}
		});

		// Must come before startTaskWifi below, which posts the scan loop on this handler.
		handler = new Handler();
		// Five seconds after start, and only for a logged-in user: shows the love-number dialog if
		// its flag is set (openLoveNoWin clears the flag, so it appears once) and uploads the head
		// image if that flag is set.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(util.getIsLogin()){
	    			if(util.getIsOutoLove()){
	    				openLoveNoWin();
	    			}
			    	if(util.getHeadImgIsUpload()){
			    		uploadUserHead();
			    	}
				}				
			}
		}, 5000);
		
		startTaskWifi();
		// after startTaskWifi: the cached list shown here needs wifiAdmin
		initView();
		
		// A stored latitude of 0 means no position has been saved yet, so a fresh location
		// lookup is started.
		if(util.getLat() == 0f){
			new BaiduLocationUtil(MiaodianTabActivity.this).startLocation();
		}
		// With isFirst still true, this scans, fills MyApplication.reqMacs and sends the first
		// list request.
		refreshIndexList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLoad = true;
		isCurrentView = true;
		Constants.TOOLBAR_FLAG = "miaodian";
		if(!wifiAdmin.checkWifiEnable() || NetworkUtil.checkWifiIsConnect(MiaodianTabActivity.this)){
			wifiLayout1.setVisibility(View.GONE);
			wifiLayout2.setVisibility(View.GONE);
			if(MyApplication.shopIndex != null){
				mdHd.setVisibility(View.VISIBLE);
			}else{
				mdHd.setVisibility(View.INVISIBLE);
			}			
		}else{
			if(!BaseUtil.isEmptyList(WifiConnectUtil.localWifis)){
				wifiLayout1.setVisibility(View.VISIBLE);
				wifiLayout2.setVisibility(View.GONE);
			}else{
				wifiLayout1.setVisibility(View.GONE);
				wifiLayout2.setVisibility(View.GONE);
			}
			mdHd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		refresh.onRefreshComplete();
		isLoad = false;
		isCurrentView = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if(locationReceiver != null){
			unregisterReceiver(locationReceiver);
		}
		if(wifiReceiver != null){
			unregisterReceiver(wifiReceiver);
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

    @Override
    protected void findViewById() {  
    	wifiIcon = (ImageView)findViewById(R.id.md_wifi_con_icon);
    	wifiTxt = (TextView)findViewById(R.id.md_wifi_con_txt);
    	chonglianBtn = (TextView)findViewById(R.id.md_wifi_cl);
    	mdLoc = (TextView)findViewById(R.id.md_loc);
    	md_search = (TextView)findViewById(R.id.md_search);  
    	
    	mdHd = (TextView)findViewById(R.id.md_hd);
    	
    	wifiLayout1 = (RelativeLayout)findViewById(R.id.md_wifi_layout1);
    	wifiLayout2 = (RelativeLayout)findViewById(R.id.md_wifi_layout2);

		refresh = (PullToRefreshListView) findViewById(R.id.md_lv);
		// Offline, the indicator is closed at once with a toast. Online, isPush makes the response
		// replace allList, the page resets to 1, and location() sends the request using the MACs
		// from the last scan without starting a new one.
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(!NetworkUtil.isNetworkAvailable(MiaodianTabActivity.this)){
					refresh.onRefreshComplete();
					BasicDialog.showToast(MiaodianTabActivity.this, "网络连接不可用，请稍后再试");
				}else{
					isPush = true;
					pageIndex = 1;
					location();
				}
			}
		});
		// lv is the inner ListView that the list listeners and adapter attach to.
		lv = refresh.getRefreshableView();
    }

    @Override
    protected void initView() {  	    	
    	mdLoc.setOnClickListener(this);
    	md_search.setOnClickListener(this);
    	allList = new ArrayList<>();
		adapter = new MiaodianAdapter(MiaodianTabActivity.this,allList);
		
		lv.setOnScrollListener(this);
		lv.setOnItemClickListener(this);		
		lv.setAdapter(adapter);
		
		try {
			Object obj = ACache.get(MiaodianTabActivity.this).getAsObject("miaodian");
			if(obj != null){
				List<PageIndexShop> list = (List<PageIndexShop>) obj;
				if (list != null) {
					updateAdapter(list);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Slides a view up by half of its own height; 500*48/100 = 240 ms.
	 */
	public void initGoneView(){
		mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F,Animation.RELATIVE_TO_SELF, 
				0.0F,Animation.RELATIVE_TO_SELF, -0.5F);
		mHiddenAction.setDuration(500*48/100);
	}

	/**
	 * The view is set GONE after the same 240 ms. Without fillAfter the view would jump back when
	 * the animation ends, so hiding it at that moment makes the slide look final.
	 */
	public void goneView(final View v){
		v.startAnimation(mHiddenAction);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				v.setVisibility(View.GONE);
			}
		}, 500*48/100);		
	}
    
    /**
     * The window is built once and reused with nearList. It is anchored under whichever banner is
     * visible, and the background is dimmed to 0.2 until dismissal restores 1.
     */
    public void openNearWifiWindow(){		
		if(nearWindow == null){
			nearWindow = new WifiNearWindow(MiaodianTabActivity.this,nearList);
		}	
		if(wifiLayout1.getVisibility() == View.VISIBLE){
			nearWindow.showAsDropDown(wifiLayout1, 0, 0);
		}else{
			nearWindow.showAsDropDown(wifiLayout2, 0, 0);
		}
		
		
		nearWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {  
			@Override  
			public void onDismiss() {  
				setBackgroundAlpha(1f);                               
			}  
		});

		setBackgroundAlpha(0.2f);
	}
	 
    @Override
    public void setBackgroundAlpha(float bgAlpha)  {    
    	   WindowManager.LayoutParams lp = getWindow().getAttributes();    
    	   lp.alpha = bgAlpha;    
    	   getWindow().setAttributes(lp);   
    	}
    
    /**
     * Opens the detail screen for MyApplication.shopIndex, which checkAutoOpenYao sets; does
     * nothing while that field is null.
     */
    public void onClickHuidian(View v){
    	if(MyApplication.shopIndex != null){
    		Bundle bundle = new Bundle();
        	bundle.putSerializable("indexShop", MyApplication.shopIndex);
        	openActivity(MiaodianDetailActivity.class,bundle);
    	}
    }
    
    private Dialog simpleDialog;
    
	/**
	 * The dialog is kept in simpleDialog so locationClick can dismiss it.
	 */
	public void openLocationWin(String text){
		simpleDialog = BasicDialog.simpleConfigDialog(MiaodianTabActivity.this,text,"知道了",locationClick).getDialog();
		simpleDialog.show();
	}
    private View.OnClickListener locationClick = new View.OnClickListener() {
		// Both the close icon and the button dismiss the dialog and set isOpened.
		public void onClick(View v) {
			if(simpleDialog != null){
				if(simpleDialog.isShowing()){
					simpleDialog.dismiss();
				}
			}
			switch (v.getId()) {
			case R.id.base_simple_dialog_close:
				isOpened = true;
				break;
			case R.id.base_simple_dialog_btn:
				isOpened = true;
				break;
			}
		}
	};
    
    /**
     * The window is opened first, so nearWindow is non-null when it is passed on. Then, only when
     * a network is available, the MACs of the current scan results are sent through getHuandians
     * along with the window and nearList.
     */
    public void onClickConnectWifi(View v){    	
    	openNearWifiWindow();
    	if(NetworkUtil.isNetworkAvailable(this)){
        	final List<WifiDTO> all = WifiMgrConvert.convertWifiDTO(mWifiManager.getScanResults());
        	FindNearWifiReq req = new FindNearWifiReq();

        	List<String> macList = new ArrayList<String>();
        	for(WifiDTO w : all){
        		macList.add(w.getMac());
        	}
        	req.setMacs(macList);
        	getHuandians(req,0,nearWindow,nearList);
        }
    }
    
    /**
     * Slides banner 1 away with the 240 ms animation.
     */
    public void onClickClose(View v){
    	goneView(wifiLayout1);
    }        
    
    private Dialog dialog;
    
    /**
     * Retries the first known network in WifiConnectUtil.localWifis with its stored password. The
     * label shows the shop name, or the SSID if the name is empty. The button is greyed and
     * disabled until the WIFI_MD_CONNECT_RESULT_ACTION branch of wifiReceiver restores it and
     * dismisses the dialog.
     */
    public void onClickChonglian(View v){    	
    	if(!BaseUtil.isEmptyList(WifiConnectUtil.localWifis)){ 
    		if(BaseUtil.isEmpty(WifiConnectUtil.localWifis.get(0).getShopName())){
				wifiTxt.setText(WifiConnectUtil.localWifis.get(0).getSsid());
			}else{
				wifiTxt.setText(WifiConnectUtil.localWifis.get(0).getShopName());
			}
			chonglianBtn.setBackgroundResource(R.drawable.wifi_cl2);
			chonglianBtn.setTextColor(getResources().getColor(R.color.color_gray));
			chonglianBtn.setClickable(false);
			startAnimation();
			dialog = BasicDialog.loadDialog(MiaodianTabActivity.this,"正在连接").getDialog();
    		new WifiConnectUtil(MiaodianTabActivity.this).asyncClickWifi(dialog,WifiConnectUtil.localWifis.get(0),WifiConnectUtil.localWifis.get(0).getPassword(),"miaodian");
    	}
    }
    
    /**
     * Same flow as onClickConnectWifi: open the popup, then request nearby networks for the
     * scanned MACs.
     */
    public void onClickQiehuan(View v){    	
    	openNearWifiWindow();
    	if(NetworkUtil.isNetworkAvailable(this)){
        	final List<WifiDTO> all = WifiMgrConvert.convertWifiDTO(mWifiManager.getScanResults());
        	FindNearWifiReq req = new FindNearWifiReq();

        	List<String> macList = new ArrayList<String>();
        	for(WifiDTO w : all){
        		macList.add(w.getMac());
        	}
        	req.setMacs(macList);
        	getHuandians(req,0,nearWindow,nearList);
        }    	
    }
    
    /**
     * Acts only on MACs present in localWifisMap; other picks are ignored. It switches to banner 2
     * and connects with the password carried by the picked item, not the one stored in the map
     * entry.
     */
    public void clickWifi(NearWifiDTO dto) {
    	if(WifiConnectUtil.localWifisMap.get(dto.getMac()) != null){	
    		wifiLayout1.setVisibility(View.GONE);
			wifiLayout2.setVisibility(View.VISIBLE);
    		if(BaseUtil.isEmpty(WifiConnectUtil.localWifisMap.get(dto.getMac()).getShopName())){
    			wifiTxt.setText(WifiConnectUtil.localWifisMap.get(dto.getMac()).getSsid());
    		}else{
    			wifiTxt.setText(WifiConnectUtil.localWifisMap.get(dto.getMac()).getShopName());
    		}
    		chonglianBtn.setClickable(false);
    		startAnimation();
			dialog = BasicDialog.loadDialog(MiaodianTabActivity.this,"正在连接").getDialog();
			new WifiConnectUtil(MiaodianTabActivity.this).asyncClickWifi(dialog,WifiConnectUtil.localWifisMap.get(dto.getMac()),dto.getPassword(),"miaodian");
			
    	}	       
    }
    
    /**
     * Resets the 10-minute relocation counter; the first scan tick runs 15 s after start.
     */
    private void startTaskWifi(){
    	locationTime = 0;
    	wifiAdmin = new WifiAdmin(MiaodianTabActivity.this);
        mWifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
    	handler.postDelayed(onScanWifiRunnable, 15000);
    }
    
    /**
     * startScan only requests a scan, so getScanNearWifis reads whatever results are available
     * now, possibly from an earlier scan. Any exception is printed and swallowed.
     */
    public void refreshIndexList(){
    	try {
			mWifiManager.startScan();			
            getScanNearWifis();
            if(isFirst){
            	location();
            } 
		} catch (Exception e) {
			e.printStackTrace();
		}        
    }

    public void getScanNearWifis(){
    	// Rebuilds MyApplication.reqMacs from the scan results. If any scanned MAC has a stored
    	// record, localWifis and localWifisMap are rebuilt from the scanned entries, each carrying
    	// its stored password, then sorted. If none match, both keep their old contents. Example:
    	// scan A, B, C with records for B and C gives localWifis [B, C], ordered by
    	// WifiConnectUtil.sortLevel.
    	List<ScanResult> scanResults = mWifiManager.getScanResults();    	
		List<WifiDTO> scanWifis = WifiMgrConvert.convertWifiDTO(scanResults);

		if(scanWifis != null){
			MyApplication.reqMacs.clear();
			for(WifiDTO wifi : scanWifis){
				MyApplication.reqMacs.add(wifi.getMac());
			}			
        	List<Wifi> locals = WifiDao.findWifisByInMacs(MyApplication.reqMacs);
        	if(!BaseUtil.isEmptyList(locals)){
        		WifiConnectUtil.localWifis.clear();
        		WifiConnectUtil.localWifisMap.clear();
        		for(Wifi w : locals){
        			// The break stops at the first scanned entry with the record's MAC, so each
        			// stored record adds at most one entry.
        			for(WifiDTO d : scanWifis){
        				if(w.getMac().equals(d.getMac())){
        					d.setPassword(w.getPassword());
        					WifiConnectUtil.localWifis.add(d);
        					WifiConnectUtil.localWifisMap.put(w.getMac(), d);
        					break;
        				}
        			}
        		}
        		WifiConnectUtil.sortLevel(WifiConnectUtil.localWifis);
        	}
        	
		}		
    }
    
	public void location(){
		// Latitude and longitude stay unset when no location is known. Offline, it returns before
		// findShopIndexList, so no loading dialog appears. The MACs are whatever the last
		// getScanNearWifis stored.
		final BDLocation location = MyApplication.getInstance().getLocation();
		PageIndexReq req = new PageIndexReq();		
		req.setUserNo(util.getUserNo());		
		req.setMacs(MyApplication.reqMacs);
		if (location != null) {
			req.setLatitude(location.getLatitude());
			req.setLongitude(location.getLongitude());
		} 
		if(!NetworkUtil.isNetworkAvailable(MiaodianTabActivity.this)){
			return;
		}
		findShopIndexList(req);
	}
	
	public void findShopIndexList(PageIndexReq req){
		// The loading dialog appears only on the first load; onFinish dismisses it.
		if(isFirst){
			dialog = BasicDialog.loadDialog(MiaodianTabActivity.this,"正在加载...").getDialog();
			dialog.show();
		}
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);		
		HttpAsyncUtil.postJsonStr(MiaodianTabActivity.this,HttpApi.SHOP_INDEX_URL,GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			public void onSuccess(String s) {
				super.onSuccess(s); 
				PageIndexRes res = GsonUtil.jsonStrToBean(s,PageIndexRes.class);
				// Only code 0 with a non-empty item list changes anything; otherwise the shown
				// list and the cache stay as they were.
				if (res.getCode() == 0) {
					List<PageIndexShop> list = res.getPs().getItems();					
					if (!BaseUtil.isEmptyList(list)) {
						// Server passwords are added to localWifis only when no stored record
						// matched during the scan, so stored passwords win. localWifisMap and
						// shopIndexMap are updated either way.
						boolean localWifisWereEmpty = false;
						if(BaseUtil.isEmptyList(WifiConnectUtil.localWifis)){
							localWifisWereEmpty = true;
						}
						for (PageIndexShop shop : list) {
							if(!BaseUtil.isEmptyList(shop.getMacs())){
								for (PageIndexWifi w : shop.getMacs()) {
									// Only MACs in range (present in nearWifiMap) get a real level
									// and SSID; the rest get -200, so they sort last.
									WifiDTO d = MyApplication.nearWifiMap.get(w.getMac());
									if(d != null){
										w.setWifiLevel(d.getLevel());
										w.setSsid(d.getSsid());
										if(localWifisWereEmpty){
											d.setPassword(w.getPassword());
											WifiConnectUtil.localWifis.add(d);
										}
										WifiConnectUtil.localWifisMap.put(d.getMac(), d);
										// Lets a later connection broadcast or back-to-front event
										// find the shop that owns a MAC.
										MyApplication.shopIndexMap.put(d.getMac(),shop);
									}else{
										w.setWifiLevel(-200);
									}		
								}			
							
								// After sorting by level, highest first, the first MAC is the
								// strongest. Example: levels -70, -200, -50 become -50, -70, -200,
								// so the shop takes level -50 and that MAC.
								sortLevel(shop.getMacs());//根据Level对列表排序
								shop.setWifiMac(shop.getMacs().get(0).getMac());
								shop.setWifiLevel(shop.getMacs().get(0).getWifiLevel());
							}
						}						
						// On pull-to-refresh, allList is emptied before the count test, so any
						// positive total advances the page.
						if(isPush){
							allList.clear();
							pageIndex = 1;
						}
						// Compares with the row count from before this reply. Example: after a
						// pull-refresh, allList has 0 rows and the total is 75, so pageIndex goes
						// from 1 to 2 and isLoad becomes true.
						if (res.getPs().getTotalCount() > allList.size()) {// 根据总页数算
							pageIndex++;
							isLoad = true;
						} else {
							isLoad = false;
						}
						
                       // The cache stores only this reply's page, not allList. Cache and display
                       // share one try, so if the Serializable cast or the put throws,
                       // updateAdapter is skipped too.
                       try {
                        	ACache mCache = ACache.get(MiaodianTabActivity.this);
                            mCache.put("miaodian", (Serializable) list);
							updateAdapter(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}

			// Nothing beyond the base handler; the UI cleanup is in onFinish, which runs after
			// success or failure.
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
			}

			// Closes the refresh indicator, applies the same banner rule as onResume, and
			// dismisses the loading dialog.
			public void onFinish() {
				super.onFinish();
				refresh.onRefreshComplete();
				if (wifiAdmin.checkWifiEnable()) {
					if (!NetworkUtil.checkWifiIsConnect(MiaodianTabActivity.this)) {
						if(!BaseUtil.isEmptyList(WifiConnectUtil.localWifis)){
							wifiLayout1.setVisibility(View.VISIBLE);
							wifiLayout2.setVisibility(View.GONE);
						}else{
							wifiLayout1.setVisibility(View.GONE);
							wifiLayout2.setVisibility(View.GONE);
						}
					} else {
						wifiLayout1.setVisibility(View.GONE);
						wifiLayout2.setVisibility(View.GONE);
					}
				} else {
					wifiLayout1.setVisibility(View.GONE);
					wifiLayout2.setVisibility(View.GONE);
				}
				
				// Only after the first load: ten seconds later, if a new version is flagged, it
				// either posts a notification through startStateNotify (when util.getIsRunBack()
				// is true) or shows the UpdateManager dialog.
				if(isFirst){
					isFirst = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(util.getIsExistNewVersion()){
								if(util.getIsRunBack()){
									util.setAutoVersionWin(true);
									MyApplication.getInstance().startStateNotify(MiaodianTabActivity.this,WoDeSettingActivity.class, "约猫通知", "约猫有新版本啦");
								}else{
									new UpdateManager(MiaodianTabActivity.this).showNewVersionDialog();
								}
							}							
						}
					}, 10000);
				}
				// dialog is also used by the connect flows, so this dismisses whichever dialog it
				// holds, and clears the field only if that dialog was showing.
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
						dialog = null;
					}
				}
			};
		});
	}
	
	/**
	 * Sorts in descending order of wifiLevel by returning 1 when w2 is stronger; for example, -40
	 * comes before -80, and -200 entries go to the end.
	 */
	public void sortLevel(List<PageIndexWifi> list){
		Collections.sort(list, new Comparator<PageIndexWifi>(){
			@Override
			public int compare(PageIndexWifi w1, PageIndexWifi w2) {				
				return w2.getWifiLevel() > w1.getWifiLevel() ? 1 : (w2.getWifiLevel() < w1.getWifiLevel() ? -1 : 0);
			}			
        });		
	}

	/**
	 * Replaces the contents of allList with list, so pages are not accumulated; an empty list
	 * leaves allList as it was. The adapter is set again and the saved row selected so the list
	 * keeps its place.
	 */
	public void updateAdapter(List<PageIndexShop> list){
		if(lv != null){
			if(!BaseUtil.isEmptyList(list)){
				allList.clear();
			}
			allList.addAll(list);		
			// The adapter is told on every update whether Wi-Fi is enabled.
			adapter.setWifiEnable(wifiAdmin.checkWifiEnable());
			adapter.adapterUpdata(list);
			lv.setAdapter(adapter);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Runs on each location broadcast. A city code of "0" is ignored. Otherwise the code and city
	 * name are stored, and the location label is filled only while it is empty, with every "市"
	 * character removed.
	 */
	public void locationChangeCity(){
	    BDLocation location = MyApplication.getInstance().getLocation();
	    if(location != null){
	        if("0".equals(location.getCityCode())){
	        	
	        }else{
	    		util.setCityCode(location.getCityCode());
	    		util.setCity(location.getCity());
	    		if(BaseUtil.isEmpty(mdLoc.getText().toString())){
	    			if(!BaseUtil.isEmpty(location.getCity())){
	    				mdLoc.setText(location.getCity().replace("市", ""));
	    			}
	    		}
	    		if(!isOpened){
	    			if(!"125".equals(util.getCityCode())){
	    			}	    			
	    		}
	        }
	    }
	}

	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		switch (scrollState) {
		// IDLE falls through to TOUCH_SCROLL, so both clear the busy flag; only a fling sets it.
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
			adapter.setFlagBusy(false);
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			adapter.setFlagBusy(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:// 滑动状态
			adapter.setFlagBusy(true);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.md_loc:
			if(!"0".equals(util.getCityCode())){
            	if("125".equals(util.getCityCode())){
            		openLocationWin("其他城市尚未开通服务，请耐心等待！");
            	}else{
            		openLocationWin("当前城市尚未开通服务，请耐心等待！");
            	}
            }
			break;
		case R.id.md_search:
			Intent intent = new Intent(MiaodianTabActivity.this,MiaodianSearchActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {		
		if(wifiAdmin.checkWifiEnable()){
			if(!BaseUtil.isEmpty(wifiAdmin.getBSSID())){		// 连上wifi
				openDetailActivity(allList.get(position), wifiAdmin.getBSSID(),true);	
			}else{   								// 没有连上
				openDetailActivity(allList.get(position), "",true);
			}
		}else{
			openDetailActivity(allList.get(position), "",true);
		}
	}	

	/**
	 * Written by openDetailActivity from the SupriseDao lookup; it keeps its previous value when
	 * the shop has no shop number.
	 */
	boolean isYaoGuo = false;
	/**
	 * Used when the connected BSSID is not in shopIndexMap. It queries the server with the stored
	 * coordinates and, on code 0 with a shop, opens that shop through the delayed path. Failures
	 * are ignored.
	 */
	private void findShopByMac(final String mac){
    	FindShopByNoReq req = new FindShopByNoReq();
    	req.setMac(mac);
    	req.setUserNo(util.getUserNo());
    	req.setLatitude(Double.valueOf(util.getLat()));
    	req.setLongitude(Double.valueOf(util.getLont()));
    	HttpAsyncUtil.postJsonStr(MiaodianTabActivity.this,HttpApi.SHOP_INDEX_FIND_URL,GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE,new AsyncHttpResponseHandler() {
			public void onSuccess(String s) {
				super.onSuccess(s); 
				FindShopByNoRes res = GsonUtil.jsonStrToBean(s,FindShopByNoRes.class);
				if (res.getCode() == 0) {
					PageIndexShop index = res.getIndex();
					if(index != null){
						openDetailActivity(index,mac,false);
					}
				}
			}
    	});
    }
    
    /**
     * The lookup key is the user number, or the phone IMEI when no user number is stored. Click
     * path: open now if the screen is current; the auto-open flag is computed only when no shop is
     * set in MyApplication.shopIndex and isYaoGuo is false. Broadcast path: wait 200 ms, check
     * isCurrentView again, and compute the flag whenever isYaoGuo is false. Shops without a
     * surprise get no flag in the bundle.
     */
    public void openDetailActivity(final PageIndexShop shop,final String mac,boolean isOnClice){
    	if(shop != null && !BaseUtil.isEmpty(shop.getShopNo())){
    		if(!BaseUtil.isEmpty(util.getUserNo())){
    			isYaoGuo = SupriseDao.findYaoTimeByShopNo(util.getUserNo(), shop.getShopNo()); 	
    		}else{
    			isYaoGuo = SupriseDao.findYaoTimeByShopNo(AndroidUtil.getPhoneIMEI(this), shop.getShopNo());
    		}
    	}
    	if(isOnClice){
    		if(isCurrentView){
        		Bundle bundle = new Bundle();
        		if(shop.isHadSurprised()){
        			if(MyApplication.shopIndex == null && !isYaoGuo){
            			bundle.putBoolean("isAutoOpenYao",checkAutoOpenYao(shop,mac));
            		}else{
            			bundle.putBoolean("isAutoOpenYao",false);
            		}
        		}		
        		bundle.putSerializable("indexShop", shop);
        		openActivity(MiaodianDetailActivity.class,bundle);
        	}
    	}else{
    		handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(isCurrentView){
						Bundle bundle = new Bundle();
						if(shop.isHadSurprised() && !isYaoGuo){
							bundle.putBoolean("isAutoOpenYao",checkAutoOpenYao(shop,mac));
					    }		
			    		bundle.putSerializable("indexShop", shop);
			    		openActivity(MiaodianDetailActivity.class,bundle);
		        	}
				}
			}, 200);
    	}
    }
    
    /**
     * Returns true only when currentMac is non-empty and one of the shop's MACs equals the BSSID
     * Wi-Fi is connected to now; currentMac itself is not compared. On a match it stores the shop
     * in MyApplication.shopIndex, which onResume and onClickHuidian read and which turns off
     * auto-open on later clicks.
     */
    public boolean checkAutoOpenYao(PageIndexShop s,String currentMac){
    	if(BaseUtil.isEmptyList(s.getMacs())){
			return false;
		}
		if(!BaseUtil.isEmpty(currentMac)){
			for(PageIndexWifi p : s.getMacs()){
				if(p.getMac().equals(wifiAdmin.getBSSID())){
					MyApplication.shopIndex = s;		
					return true;
				}
			}
		}
		return false;
    }
    
    /**
     * Set when the location dialog is closed; locationChangeCity reads it.
     */
    private boolean isOpened;
     /**
      * Milliseconds counted since the last relocation.
      */
     int locationTime = 0;
     private Runnable onScanWifiRunnable = new Runnable(){  
		 @Override
		 public void run() {
		     // Reposts itself before refreshing, so the loop keeps running. After 40 ticks (40 ×
		     // 15000 = 600000 ms, ten minutes), the counter matches exactly, resets, and a new
		     // location lookup starts.
		     locationTime = locationTime + 15000;
		     handler.postDelayed(onScanWifiRunnable, 15000);
		     refreshIndexList(); 
		     if(locationTime == 10*60*1000){
		    	 locationTime = 0;
		    	 new BaiduLocationUtil(MiaodianTabActivity.this).startLocation();
		     }
		 }     
     };
     
     /**
      * Updates the stored city whenever a location result is broadcast.
      */
     private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
	    	if(intent.getAction().equals(Constants.SCAN_LOCATION_RESULTS_AVAILABLE_ACTION)){
	    		locationChangeCity();
	    	}
		}
    };
    
    private boolean isFirst;
    private boolean isPush = false;
    
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Manual connect result. The button is restored. Any result other than "0" counts as
			// success: the popup closes, banner 2 slides away, and the shop owning the MAC opens
			// if it is known.
			if(intent.getAction().equals(Constants.WIFI_MD_CONNECT_RESULT_ACTION)){
				if(dialog != null){
					if(dialog.isShowing()){
						dialog.dismiss();
					}
				}
				stopAnimation();	
				chonglianBtn.setBackgroundResource(R.drawable.wifi_cl);
				chonglianBtn.setTextColor(getResources().getColor(R.color.color_red));
				chonglianBtn.setClickable(true);
				String result = intent.getStringExtra("result");
				if(!"0".equals(result)){
					final String mac = intent.getStringExtra("mac");
					if(nearWindow != null){
						if(nearWindow.isShowing()){
							nearWindow.dismiss();
						}
					}
					goneView(wifiLayout2);
					BasicDialog.showToast(MiaodianTabActivity.this,"连接成功");
					if(MyApplication.shopIndexMap.get(mac) != null){
						openDetailActivity(MyApplication.shopIndexMap.get(mac),mac,false);
					}					
				}else{
					BasicDialog.showToast(MiaodianTabActivity.this,"没连上，再试试");
				}
		    }else if(intent.getAction().equals(Constants.WIFI_AUTO_CONNECT_RESULT_ACTION)){
		    	String result = intent.getStringExtra("result");
				stopAnimation();	
				chonglianBtn.setClickable(true);
				if(!"0".equals(result)){
					String mac = intent.getStringExtra("mac");					
					goneView(wifiLayout2);
					if(MyApplication.shopIndexMap.get(mac) != null){				
						openDetailActivity(MyApplication.shopIndexMap.get(mac),mac,false);					
					}
				}
		    }else if(intent.getAction().equals(Constants.BACK_TO_FRONT_ACTION)){
		    	if(wifiAdmin.checkWifiEnable() && !NetworkUtil.checkWifiIsConnect(MiaodianTabActivity.this)){
		    		if(!BaseUtil.isEmptyList(WifiConnectUtil.localWifis)){
		    			wifiLayout1.setVisibility(View.GONE);
		    			wifiLayout2.setVisibility(View.VISIBLE);
		    			startAnimation();
		    			if(BaseUtil.isEmpty(WifiConnectUtil.localWifis.get(0).getShopName())){
		    				wifiTxt.setText(WifiConnectUtil.localWifis.get(0).getSsid());
		    			}else{
		    				wifiTxt.setText(WifiConnectUtil.localWifis.get(0).getShopName());
		    			}
		    			chonglianBtn.setBackgroundResource(R.drawable.wifi_cl2);
		    			chonglianBtn.setTextColor(getResources().getColor(R.color.color_gray));
		    			chonglianBtn.setClickable(false);
		    			new WifiConnectUtil(MiaodianTabActivity.this).asyncClickWifi(null,WifiConnectUtil.localWifis.get(0),WifiConnectUtil.localWifis.get(0).getPassword(),"backRunToView");			
		    		}	   
		    	}else{
		    		if(!BaseUtil.isEmpty(wifiAdmin.getBSSID())){
		    			if(MyApplication.shopIndexMap.get(wifiAdmin.getBSSID()) != null){				
		    				openDetailActivity(MyApplication.shopIndexMap.get(wifiAdmin.getBSSID()), wifiAdmin.getBSSID(),false);					
		    			}else{
		    				findShopByMac(wifiAdmin.getBSSID());
		    			}
		    		}
		    	}	    	
		    }
		}
    };
    
    /**
     * Held so the dialog's own buttons can dismiss it.
     */
    private Dialog loveNoDialog;	
    
    /**
     * The flag is cleared first, so this dialog appears once. setContentView is called after
     * show() so the custom layout replaces the default content that show() installs.
     */
    public void openLoveNoWin(){
    	util.setIsOutoLove(false);
		loveNoDialog = new AlertDialog.Builder(MiaodianTabActivity.this).create();
		FrameLayout loveNoWin = (FrameLayout) LayoutInflater.from(MiaodianTabActivity.this).inflate(R.layout.win_love_me,null);
		ImageView icon = (ImageView) loveNoWin.findViewById(R.id.m_icon);
		TextView name = (TextView) loveNoWin.findViewById(R.id.m_name);
		TextView loveNo = (TextView) loveNoWin.findViewById(R.id.m_loveno);	
		TextView loveBtn = (TextView) loveNoWin.findViewById(R.id.m_love_btn);
		TextView closeBtn = (TextView) loveNoWin.findViewById(R.id.m_close);
		
		loveNo.setText(util.getLoveNo());
		// Both a local file path under Constants.ICON_PATH, named by the user number, and a remote
		// URL built from the head image number are passed to the loader.
		ImageLoaderConfig.loadRoundBitmap(imageLoader,(Constants.ICON_PATH+util.getUserNo()+".png"),(HttpUtil.HEAD_URL+util.getHeadImgNo()+"&flag="+0),icon,options);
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
		loveNoDialog.show();
		loveNoDialog.setContentView(loveNoWin);
    }
}
