/*
 * Lets the user pick the venue a WiFi network belongs to. It runs a Baidu nearby POI search around
 * the stored location, lists the hits, and posts the chosen venue with the network details to the
 * server. onCreate wires the views and starts the first search. loadAddress calls loadNearPOI off
 * the UI thread, and results come back through the MKSearchListener, which fills the list shared
 * with WifiShopAdapter and refreshes it. flagInit decides whether a result replaces the list (a
 * new search) or is appended (loadMore paging). Tapping a row or the adapter's footer opens
 * openAddRessPopup, whose save button calls sendWifiToServer.
 */
package com.selretra.dangqi.wifi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.base.MyApplication;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.parameter.AddWifiReq;
import com.selretra.dangqi.service.WifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户标签界面
 */
public class WifiShopActivity extends Activity implements AbsListView.OnScrollListener{
	/**
	 * Static handle that the adapter's footer clicks use to call openAddRessPopup and loadMore; it
	 * is set in onCreate.
	 */
	public static WifiShopActivity instance = null;
	MKSearch mSearch = null;// 百度地图搜索
	private MyApplication application;
	private TextView spinner;
	private ArrayAdapter<String> arrayAdapter;
	/**
	 * Category keywords offered in the type popup; the first one is the default search term and
	 * shop type set in onCreate.
	 */
	public static String[] types = new String[]{"咖啡厅", "酒吧", "美食", "粤菜", "西餐", "湘菜", "茶餐厅", "日本料理", "火锅", "自助餐",
		"休闲娱乐", "桑拿水会", "电影院", "棋牌室", "桌球室", "运动健身", "羽毛球馆", "瑜伽", "酒店" };
	private PopupWindow typePopupWindow;
	private SharePreferenceUtil util;
	private Button s_back;
	private AutoCompleteTextView s_search_edit;
	private Button s_search_btn;
	private ListView s_lv;
	// 添加地址栏
	private LayoutInflater inflater;
	private LinearLayout adressWin;
	private PopupWindow adressPopup;
	private EditText shopName;
	private Button saveBtn;
	private Button cancelBtn;
	/**
	 * The same list object is handed to WifiShopAdapter, so clearing or appending here changes
	 * what the adapter shows once it is notified.
	 */
	private List<BaiduAddress> list;
	/**
	 * Updated by onScroll, restored by setAdapterData after each refresh, and reset to 0 by
	 * initValue.
	 */
	private int selectionItem = 0;// listView上次滚动到的位置
	private WifiShopAdapter adapter;
	/**
	 * One past the last visible row (first visible plus visible count); onScrollStateChanged
	 * compares it with the adapter count.
	 */
	private int lastItem = 0;
	/**
	 * Last POI page index requested; loadMore pre-increments it, so the first extra page asked for
	 * is 1.
	 */
	private int load_Index;			// 下页码
	/**
	 * When true, the next POI result replaces the list; loadMore sets it false so the next page is
	 * appended. It is static, so every instance of this activity shares it.
	 */
	private static boolean flagInit = false;	// 是否是初始化
	private WifiDTO dto; 
	/**
	 * One progress dialog field is reused by the search task and the upload; each dismiss checks
	 * isShowing first.
	 */
	private Dialog dialog;
	
	private WifiService wifiService;
	/**
	 * Full-screen backdrop shown behind the address popup and hidden by that popup's dismiss
	 * listener.
	 */
	private PopupWindow backWin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_shop_body);
		instance = this;
		application = MyApplication.getInstance();
		mSearch = new MKSearch();// 获取地图接口
		util = new SharePreferenceUtil(this, "DANDQI_INFO");
		wifiService= new WifiService(this);
		list = new ArrayList<BaiduAddress>();
		// The launching intent must carry a WifiDTO under "dto"; its shop type is then overwritten
		// with the first category.
		dto = (WifiDTO) getIntent().getSerializableExtra("dto");
		dto.setShopType(types[0]);
		// 默认类型
		spinner = (TextView) findViewById(R.id.s_spinner);
		spinner.setText(dto.getShopType());
		spinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopWindow();
			}
		});
		s_back = (Button) findViewById(R.id.s_back);
		s_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.clear();
				finish();
			}
		});
		s_search_edit = (AutoCompleteTextView) findViewById(R.id.s_search_edit);
		// The search box starts with the default category, so the initial search at the end of
		// onCreate has a term.
		s_search_edit.setText(spinner.getText().toString());
		s_search_btn = (Button) findViewById(R.id.s_search_btn);
		s_search_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String seachArr = s_search_edit.getText().toString();
				if(BaseUtil.isEmpty(seachArr)){
					BasicDialog.showToast(WifiShopActivity.this, "请选择类型或直接输入需搜索值");
				}else {
					hideSoft();
					// A typed search is a new query, so its results must replace the current list
					// rather than be appended.
					flagInit=true;
					loadAddress(seachArr);
				}
			}

		});
		s_lv = (ListView) findViewById(R.id.s_lv);
		s_lv.setOnScrollListener(this);
		s_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Picking a POI records its name and address on the dto, then lets the user
				// confirm or edit the name before upload.
				BaiduAddress baidu = (BaiduAddress) parent.getItemAtPosition(position);
				dto.setShareShop(baidu.getName());
				dto.setAddress(baidu.getAddress());
				openAddRessPopup(baidu.getName());
			}
		});
		// search地址初始化
		mSearch.init(application.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
				// A new search clears the list and resets the page index and scroll position; a
				// loadMore page (flagInit false) is appended instead.
				if(WifiShopActivity.flagInit){
					// 清除previous结果
					initValue();
				}
				if (res != null && res.getCurrentNumPois() > 0) {
					for (MKPoiInfo info : res.getAllPoi()) {
						// POIs without a point are skipped because the coordinates are stored as
						// E6 integers read from info.pt.
						if (info.pt == null)
							continue;
						BaiduAddress baidu = new BaiduAddress();
						baidu.setName(info.name);
						baidu.setAddress(info.address);
						baidu.setLatitude(info.pt.getLatitudeE6());
						baidu.setLongitude(info.pt.getLongitudeE6());
						list.add(baidu);
					}
					//判断是否还从loadmore
					if(!BaseUtil.isEmptyList(list) && list.size() % 10 == 0)
						adapter.setLoadMore(true);
				}
				// This runs even for a null or empty result, so a new search with no hits shows an
				// empty list.
				setAdapterData(list);
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
					int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				// Closes the loading dialog, then treats error 0 as success and any other code as
				// not found.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (error != 0) {
					BasicDialog.showToast(WifiShopActivity.this, "抱歉，未找到结果");
				} else {
					BasicDialog.showToast(WifiShopActivity.this, "成功，查看详情页面");
				}
			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res,
					int error) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
			}

			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type,
					int error) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		});
		// The adapter is created before loadAddress at the end of onCreate issues the first
		// request, so onGetPoiResult finds it set.
		adapter = new WifiShopAdapter(this,list);
		s_lv.setAdapter(adapter);
		inflater = LayoutInflater.from(this);
		ViewGroup tanchuBack = (ViewGroup) inflater.inflate(
				R.layout.base_tanchu_bg, null, true);
		// Created once here and reused by every openAddRessPopup call.
		backWin = new PopupWindow(tanchuBack, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		backWin.setAnimationStyle(R.style.backOutToIn);
		flagInit=true;	//  初始化
		loadAddress(s_search_edit.getText().toString());//加載地址
		AppManager.getAppManager().addActivity(this);
	}

	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a search or upload dialog from outliving the activity.
		if(dialog!=null && dialog.isShowing())
			dialog.dismiss();
	}

	/**
	 * 初始化值
	 */
	public void initValue(){
		// Used only for a new search: paging restarts at page 0 and scrolling at the top. Clearing
		// in place keeps the adapter's reference to the list valid.
		load_Index=0;
		selectionItem=0;
		list.clear();
	}
	/**
	 * 加载附近地址
	 * 
	 * @param serchArr
	 */
	public void loadAddress(final String serchArr) {
		// Shows the loading dialog on the UI thread, issues the request in the background, and
		// dismisses the dialog once loadNearPOI returns. The POI results themselves are delivered
		// separately through onGetPoiResult.
		class LoadAddress extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = BasicDialog.alert(WifiShopActivity.this, "加载中...").getDialog();
				dialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				// search POI接口
				loadNearPOI(serchArr);
				return "";
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		}
		new LoadAddress().execute();
	}

	/**
	 * 状态高度
	 */
	public void getStateScreen() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// frame.top of the visible display frame is the status bar height; it is cached in
		// preferences to position the type popup.
		util.setStateHeight(frame.top);
	}

	/**
	 *  popwindow动态类型
	 */
	private void initPopWindow() {
		// The height is measured once; 0 means no height has been stored yet.
		if (util.getStateHeight() == 0) {
			getStateScreen();
		}
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.shop_popupwindow, null);
		// The popup and its list are built on first use and reused afterwards. Its size is 3/5 of
		// the stored phone width by 2/3 of the stored height, so 1080 by 1920 gives 648 by 1280.
		if (typePopupWindow == null) {
			typePopupWindow = new PopupWindow(findViewById(R.id.spinner_layout),
					util.getPhoneWidth()*3/5, util.getPhoneHeight() * 2 / 3);
			typePopupWindow.setContentView(view);
			arrayAdapter = new ArrayAdapter<String>(this, R.layout.type_item, types);
			ListView type_lv = (ListView) view.findViewById(R.id.list);
			type_lv.setAdapter(arrayAdapter);
			type_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					// The label shows only the first two characters (日本料理 becomes 日本), while the
					// search box and the query get the full keyword.
					spinner.setText(types[position].substring(0, 2));
					s_search_edit.setText(types[position]);
					typePopupWindow.dismiss();
					flagInit=true;	//  初始化
					loadAddress(types[position]);
				}
			});
		}
		ColorDrawable cd = new ColorDrawable(0x0000);
		typePopupWindow.setBackgroundDrawable(cd);
		typePopupWindow.setFocusable(true);
		// Offsetting by the status bar height places the popup just below it at the top of the
		// screen.
		typePopupWindow.showAtLocation(spinner,
				Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, util.getStateHeight());
	}
	
	/**
	 * searchNearby的实现
	 */
	private void loadNearPOI(String parram) {
		// The stored latitude and longitude are scaled by 1E6 to the integers GeoPoint takes
		// (22.54 becomes 22540000), and the search then covers a radius of 2500 around that point.
		GeoPoint geoPoint = new GeoPoint (
				(int)(util.getLat() * 1E6), (int)(util.getLont() * 1E6));
		/* 发送请求 */
		mSearch.poiSearchNearBy(parram, geoPoint, 2500);
	}
	
	/**
	 * 地址列表加载
	 * @param list
	 */
	public void setAdapterData(List<BaiduAddress> list) {
		if(s_lv!=null){
			// In the normal flow the adapter already holds this same list, so this re-points it
			// before notifyDataSetChanged redraws the rows.
			adapter.addressUpdata(list);
			/* 保持上一次滚动到的位置 */
			s_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载下一页
	 */
	public void loadMore(){
		// The next result belongs to the current query, so it must be appended rather than clear
		// the list.
		flagInit = false;
		mSearch.goToPoiPage(++load_Index);
	}
	
	/**
	 * 商户列表的滚动监听
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, first visible 5 with 6 rows visible gives 11, which equals the count when
		// the last of 11 rows is on screen.
		this.lastItem = firstVisibleItem + visibleItemCount;
		this.selectionItem=firstVisibleItem;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断滚动到底部  全部后判断是否是10的倍数
		if (lastItem == adapter.getCount() && scrollState==SCROLL_STATE_IDLE) {
			// Once scrolling stops at the bottom, the footer flag is refreshed: 20 items turn
			// load-more on, and 23 turn it off.
			if(!BaseUtil.isEmptyList(list) && list.size() % 10 == 0)
				adapter.setLoadMore(true);
			else
				adapter.setLoadMore(false);
		} 
	}
	
	/**
	 * 标注发送设置
	 */
	public void sendWifiToServer(){
		// City data from preferences is written into the dto first; then the dto fields and the
		// stored location are copied into the request, with the share type sent as "0".
		dialog = BasicDialog.alert(WifiShopActivity.this, "标注中...").getDialog();
		dialog.show();
		dto.setCityCode(util.getCityCode());
		dto.setCity(util.getCity());
		final AddWifiReq addWifiReq = new AddWifiReq();
		addWifiReq.setAccount(util.getCurrentAccount());
		addWifiReq.setSsid(dto.getSsid());
		addWifiReq.setPassword(dto.getPassword());
		addWifiReq.setMac(dto.getMac());
		addWifiReq.setShareType("0");
		addWifiReq.setCityCode(dto.getCityCode());
		addWifiReq.setCity(dto.getCity());
		addWifiReq.setShareShop(dto.getShareShop());
		addWifiReq.setAddress(dto.getAddress());
		addWifiReq.setLat(util.getLat());
		addWifiReq.setLont(util.getLont());
		// Posts the request as JSON to the labelWifi endpoint; both callbacks below close the
		// dialog.
		HttpAsyncUtil.postJsonStr(WifiShopActivity.this,
				HttpUtil.BASE_URL+"/wifi/labelWifi.do", GsonUtil.beanTojsonStr(addWifiReq), 
				Constants.DATA_TYPE,
				new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						if(!BaseUtil.isEmpty(dto.getShareShop())){
							// Venue names longer than 14 characters are cut to their first 14 for
							// the shared label.
							if(dto.getShareShop().length() > 14)
								Constants.M_IN.setText("当前WiFi场所："+dto.getShareShop().substring(0, 14));
							else
								Constants.M_IN.setText("当前WiFi场所："+dto.getShareShop());
						}
						// The labelled network is passed to WifiService and the activity finishes
						// only after the server accepts it. On failure the activity stays open so
						// the user can retry.
						wifiService.biaozhuShop(addWifiReq);
						if(dialog!=null && dialog.isShowing())
							dialog.dismiss();
						BasicDialog.showToast(WifiShopActivity.this, "标注成功");
						WifiShopActivity.this.finish();
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						if(dialog!=null && dialog.isShowing())
							dialog.dismiss();
						BasicDialog.showToast(WifiShopActivity.this, "标注失败");
					}
				});
	}
	
	/**
	 * 添加百度地址
	 */
	public void openAddRessPopup(final String name){
		hideSoft();
		// A new popup view is inflated on each call, so the fields and listeners always refer to
		// the latest one.
		adressWin = (LinearLayout) inflater.inflate(R.layout.wifi_shop_add_win,
				null);
		cancelBtn = (Button) adressWin.findViewById(R.id.cancel_name);
		shopName = (EditText) adressWin.findViewById(R.id.edit_name);
		// An empty name, as passed from the adapter footer, leaves the field blank for manual
		// entry.
		if(!BaseUtil.isEmpty(name))
			shopName.setText(name);
		saveBtn = (Button) adressWin.findViewById(R.id.save_name);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				adressPopup.dismiss();
			}
		});
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name is rejected; a non-empty one overrides any name taken from the
				// list before upload.
				if (!BaseUtil.isEmpty(shopName.getText().toString())) {
					adressPopup.dismiss();
					dto.setShareShop(shopName.getText().toString());
					sendWifiToServer();
				} else {
					BasicDialog.showToast(WifiShopActivity.this,
							"请输入商户名称");
				}
			}
		});
		adressPopup = new PopupWindow(adressWin,ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		adressPopup.setOutsideTouchable(false);
		// 外边是否可以点击收缩
		adressPopup.setFocusable(true);
		// 设置输入法显示模式
		adressPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// 防止虚拟软键盘被弹出菜单遮住
		adressPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 动画风格
		adressPopup.setAnimationStyle(R.style.inToOut_anim);
		// The backdrop is shown first so that the address popup opened next sits on top of it.
		backWin.showAtLocation(adressWin, Gravity.CENTER, 0, 0);
		adressPopup.showAtLocation(adressWin, Gravity.CENTER, 0, 0);
		// Closing the popup by cancel, save or otherwise also removes the backdrop.
		adressPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(backWin.isShowing())
					backWin.dismiss();
			}
		});
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hideSoft() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is closed through the window token of the currently focused view.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
