/*
 * Lets the user pick a nearby shop from Baidu POI search results and submit it, with a shop name,
 * for the WiFi held in dto. Searches start from onCreate, the search button or the type popup:
 * loadAddress wraps loadNearPOI in a task with a loading dialog, and results come back through
 * onGetPoiResult, which fills the shared list and pushes it to the adapter. Paging uses load_Index
 * and the static flagInit: true starts a fresh search from page 0 and clears the list, while false
 * appends the next page. Tapping a result, or a search that finds nothing, opens the naming
 * dialog, whose save posts the request and opens a success popup.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.wode.WoDeEarningActivity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.WifiShopAdapter;
import com.selretra.dangqi.baidu.PoiSearchUtil;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.WifiDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.WifiOccuppyReq;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

public class WifiShopActivity extends CommonActivity implements
		OnGetPoiSearchResultListener, OnScrollListener {

	/**
	 * Static reference to the most recently created instance, set in onCreate.
	 */
	public static WifiShopActivity instance;

	/**
	 * Static, so every instance shares it: true makes the next search restart at page 0 and
	 * replace the list, false makes it append the next page.
	 */
	private static boolean flagInit = false;

	private LinearLayout s_back;
	private Button s_search_btn;
	private ListView s_lv;
	private LinearLayout adressWin;
	private AutoCompleteTextView s_search_edit;

	private Button saveBtn;
	private Button cancelBtn;
	private EditText shopName;

	private WifiShopAdapter adapter;

	private int selectionItem = 0;
	private int lastItem = 0;

	private LayoutInflater inflater;
	private Dialog dialog;

	/**
	 * POI rows shown in the list; the same object is cleared and refilled rather than replaced,
	 * and it is the list handed to the adapter.
	 */
	private List<BaiduAddress> list;

	/**
	 * Carries shop type, name, address and city code; replaced by the application's shared WiFi
	 * DTO when the intent extra is "wifi".
	 */
	private WifiDTO dto = new WifiDTO();

	private String dituTpye = "";

	private PopupWindow typePopupWindow;

	private ArrayAdapter<String> arrayAdapter;
	private TextView spinner;
	private PopupWindow successWindow;
	private LinearLayout successWin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_shop);
		instance = this;
		
		dituTpye = getIntent().getStringExtra("badu");
		if("wifi".equals(dituTpye)){
			dto = MyApplication.getInstance().getShareWifiDto();
		}

		list = new ArrayList<BaiduAddress>();

		// The default type overwrites any shop type already in the shared DTO and also seeds the
		// spinner and the search text, so the first search uses it as keyword.
		dto.setShopType(Constants.types[0]);

		spinner = (TextView) findViewById(R.id.s_spinner);

		spinner.setText(dto.getShopType());
		spinner.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				initPopWindow();
			}
		});

		s_back = (LinearLayout) findViewById(R.id.s_back);
		s_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				list.clear();
				finish();
			}
		});
		s_search_edit = (AutoCompleteTextView) findViewById(R.id.s_search_edit);
		s_search_edit.setText(spinner.getText().toString());

		s_search_btn = (Button) findViewById(R.id.s_search_btn);
		s_search_btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String seachArr = s_search_edit.getText().toString();
				if (BaseUtil.isEmpty(seachArr)) {
					BasicDialog.showToast(WifiShopActivity.this,
							"请选择类型或直接输入需搜索值");
				} else {
					hideSoft();
					// Marks a new search so its result replaces the current list instead of being
					// appended.
					flagInit = true;
					loadAddress(seachArr);
				}
			}
		});

		s_lv = (ListView) findViewById(R.id.s_lv);
		s_lv.setOnScrollListener(this);
		// 列表点击事件监听
		s_lv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BaiduAddress baidu = (BaiduAddress) parent
						.getItemAtPosition(position);
				dto.setShopName(baidu.getName());
				dto.setAddress(baidu.getAddress());
				// Every tap copies the row's name and address into dto, but only outside the
				// "fabujinpai" mode does it go on to the naming dialog.
				if (!dituTpye.equals("fabujinpai")) {
					openSelectZhanLingAddress(baidu);
				}
			}
		});

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		adapter = new WifiShopAdapter(WifiShopActivity.this, list);
		s_lv.setAdapter(adapter);

		inflater = LayoutInflater.from(this);

		// The initial search starts from page 0 with the default type as keyword.
		flagInit = true;

		loadAddress(s_search_edit.getText().toString());

	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void initValue() {
		load_Index = 0;
		selectionItem = 0;
		list.clear();
	}

	/**
	 * Shows a loading dialog, runs loadNearPOI on a background thread and closes the dialog when
	 * that call returns; loadNearPOI only sends the search, and its results reach onGetPoiResult
	 * separately through the listener.
	 */
	public void loadAddress(final String serchArr) {
		class LoadAddress extends AsyncTask<String, String, String> {
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = BasicDialog.loadDialog(WifiShopActivity.this, "加载中...")
						.getDialog();
				dialog.show();
			}

			protected String doInBackground(String... params) {
				loadNearPOI(serchArr);
				return "";
			}

			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		new LoadAddress().execute();

	}

	private PoiSearch mPoiSearch = null;
	/**
	 * Zero-based page of POI results to request; reset to 0 while flagInit is true and advanced by
	 * loadMore.
	 */
	private int load_Index;

	/**
	 * Requests one page of up to 20 POIs around the application's current location, nearest first,
	 * within PoiSearchUtil.radius, or within 1000 in test mode.
	 */
	public void loadNearPOI(String serchArr) {
		try {
			BDLocation location = MyApplication.getInstance().getLocation();

			int radius = PoiSearchUtil.radius;
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());

			if (MyApplication.TEST) {
				radius = 1000;
			}

			String s = serchArr;
			// An empty search text falls back to PoiSearchUtil.keyword.
			if (StringUtils.isEmpty(serchArr)) {
				s = PoiSearchUtil.keyword;
			}

			if (flagInit) {
				load_Index = 0;
			}
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mPoiSearch.searchNearby(new PoiNearbySearchOption().keyword(s)
					.location(ll).radius(radius).pageCapacity(20)
					.pageNum(load_Index)
					.sortType(PoiSortType.distance_from_near_to_far));
		} catch (Exception e) {
			// Any exception is only logged; no search is sent, so onGetPoiResult is not called and
			// the list stays as it was.
			Log.e("PoiSearchUtil", e.toString());
		}

	}

	/**
	 * Hands the list to the adapter and scrolls back to the first row that was visible, as
	 * recorded by onScroll; does nothing until s_lv has been found.
	 */
	public void setAdapterData(List<BaiduAddress> list) {
		if (s_lv != null) {
			adapter.addressUpdata(list);
			s_lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			BasicDialog.showToast(this, "抱歉，未找到结果");
		} else {
			BasicDialog.showToast(this, "成功，查看详情页面");
		}
	}

	/**
	 * Requests the next page to be appended; it calls loadNearPOI directly, so unlike loadAddress
	 * it shows no loading dialog.
	 */
	public void loadMore() {
		flagInit = false;
		load_Index++;
		loadNearPOI(s_search_edit.getText().toString());

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A missing result or a not-found code still opens the naming dialog with no POI, so a
		// shop name can be typed by hand; other error codes leave the list untouched.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			openSelectZhanLingAddress(null);
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// A fresh search clears the list and the saved scroll position before this page's rows
			// are added.
			if (flagInit) {
				initValue();
			}

			if (result != null) {
				List<PoiInfo> listPoiInfo = result.getAllPoi();
				for (PoiInfo info : listPoiInfo) {
					// POIs without coordinates are skipped, so a page of 20 can add fewer rows.
					if (info.location != null) {
						BaiduAddress baidu = new BaiduAddress();
						baidu.setUid(info.uid);
						baidu.setName(info.name);
						baidu.setAddress(info.address);
						baidu.setLatitude(Double.valueOf(info.location.latitude)
								.floatValue());
						baidu.setLongitude(Double
								.valueOf(info.location.longitude).floatValue());
						list.add(baidu);
					}
				}

				// Load-more is switched on only when the rows held are a non-zero multiple of 10,
				// e.g. 20 after one full page; 17 rows leave the flag as it was.
				if (!BaseUtil.isEmptyList(list) && list.size() % 10 == 0) {
					adapter.setLoadMore(true);
				}
			}
			setAdapterData(list);
		}

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible row, so it equals the adapter count once the
		// bottom row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// At rest with the bottom in view the flag is recomputed: 40 rows turn load-more on, 25
		// turn it off.
		if (lastItem == adapter.getCount() && scrollState == 0) {
			if (!BaseUtil.isEmptyList(list) && list.size() % 10 == 0) {
				adapter.setLoadMore(true);
			} else {
				adapter.setLoadMore(false);
			}
		}
	}

	private void initPopWindow() {

		// Screen size is measured on first use, since the popup size is derived from it.
		if (util.getPhoneHeight() == 0) {
			AndroidUtil.getScreen(WifiShopActivity.this, util);
		}

		View view = LayoutInflater.from(this).inflate(
				R.layout.win_wifi_shop_type, null);

		// The popup and its list are built only on the first call and reused afterwards, sized to
		// 3/5 of screen width and 2/3 of height, e.g. 648 by 1280 on a 1080 by 1920 screen.
		if (typePopupWindow == null) {
			typePopupWindow = new PopupWindow(findViewById(R.id.spinner_layout),
					util.getPhoneWidth() * 3 / 5, util.getPhoneHeight() * 2 / 3);
			typePopupWindow.setContentView(view);

			// 数组适配器
			arrayAdapter = new ArrayAdapter<String>(this, R.layout.item_type,
					Constants.types);
			ListView type_lv = (ListView) view.findViewById(R.id.list);
			type_lv.setAdapter(arrayAdapter);
			// 列表点击事件监听
			type_lv.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long id) {
					// The spinner shows only the first two characters of the type, while the
					// search box gets the full type, which is the keyword of the fresh search.
					spinner.setText(Constants.types[position].substring(0, 2));
					s_search_edit.setText(Constants.types[position]);
					typePopupWindow.dismiss();

					flagInit = true;
					loadAddress(Constants.types[position]);
				}
			});
		}
		// 获取背景
		ColorDrawable cd = new ColorDrawable(0x000000);
		typePopupWindow.setBackgroundDrawable(cd);

		typePopupWindow.setFocusable(true);

		// Shown at the top centre, pushed down by the status bar height.
		typePopupWindow.showAtLocation(spinner, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL, 0, util.getStateHeight());

	}

	/**
	 * Builds a new dialog on every call and stores its views in fields, so zhanLingWifi reads the
	 * name from the dialog opened last; a null bd leaves the name box empty.
	 */
	public void openSelectZhanLingAddress(final BaiduAddress bd) {
		hideSoft();

		final Dialog addressDialog = new Dialog(this, R.style.backOutToIn);

		adressWin = (LinearLayout) inflater.inflate(
				R.layout.win_wifi_shop_add, null);

		TextView title = (TextView) adressWin.findViewById(R.id.title);
		title.setText("标注该WiFi的商户名称");

		cancelBtn = (Button) adressWin
				.findViewById(R.id.cancel_name);

		shopName = (EditText) adressWin
				.findViewById(R.id.edit_name);

		if (bd != null) {
			shopName.setText(bd.getName());
		}

		saveBtn = (Button) adressWin.findViewById(R.id.save_name);

		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
			}
		});

		saveBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
				zhanLingWifi(bd);
			}
		});

		// Only the two buttons close the dialog; its content is set after show.
		addressDialog.setCanceledOnTouchOutside(false);
		addressDialog.show();
		addressDialog.setContentView(adressWin);
	}

	/**
	 * Shows a full-screen popup over the activity; any error while building it is printed and the
	 * popup does not appear.
	 */
	private void openSuccessWindow() {
		try {
			// 填充弹出框布局。
			successWin = (LinearLayout) inflater.inflate(
					R.layout.win_wifi_zhanling_success, null);
			successWindow = new PopupWindow(successWin,
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, false);
			successWindow.setContentView(successWin);
			// 获取背景
			ColorDrawable cd = new ColorDrawable(0x000000);
			successWindow.setBackgroundDrawable(cd);
			successWindow.setFocusable(true);
			successWindow.setAnimationStyle(R.style.inToOut_anim);

			successWindow.showAtLocation(successWin, Gravity.CENTER, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the success popup, if one exists, and ends this screen.
	 */
	public void closeSuccessWin(View v) {
		if (successWindow != null) {
			successWindow.dismiss();
		}
		finish();
	}

	/**
	 * Closes the success popup, if one exists, and opens the earnings screen.
	 */
	public void gotoSeeHistory(View v) {
		if (successWindow != null) {
			successWindow.dismiss();
		}
		gotoEarningActivity(v);
	}

	public void zhanLingWifi(BaiduAddress b) {
		// With no POI an empty BaiduAddress is used, so uid, address and coordinates come from its
		// defaults.
		if (b == null) {
			b = new BaiduAddress();
		}
		dialog = BasicDialog.loadDialog(WifiShopActivity.this, "占领中...")
				.getDialog();
		dialog.show();

		dto.setCityCode(util.getCityCode());

		final WifiOccuppyReq addWifiReq = new WifiOccuppyReq();
		addWifiReq.setUserNo(util.getUserNo());
		addWifiReq.setSsid(dto.getSsid());
		addWifiReq.setMac(dto.getMac());

		addWifiReq.setUid(b.getUid());

		// A typed name takes precedence; an empty box falls back to the POI's name.
		if (shopName != null
				&& !StringUtils.isEmpty(shopName.getText().toString())) {
			addWifiReq.setShopName(shopName.getText().toString());
		} else {
			addWifiReq.setShopName(b.getName());
		}

		addWifiReq.setAddress(b.getAddress());
		addWifiReq.setLatitude(b.getLatitude());
		addWifiReq.setLongitude(b.getLongitude());

		String url = new StringBuilder(String.valueOf(HttpUtil.BASE_URL)).append(
				"/shop/wifiOccuppy.do").toString();

		// The request object is serialized to JSON and posted to BASE_URL plus the path; both
		// callbacks close the loading dialog.
		HttpAsyncUtil.postJsonStr(WifiShopActivity.this, url,
				GsonUtil.beanTojsonStr(addWifiReq), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// The local WiFi record is updated from the same request only after the
						// server accepts it, and then the success popup opens.
						WifiDao.updateWifi(addWifiReq);
						openSuccessWindow();

					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						BasicDialog.showToast(WifiShopActivity.this, "占领失败");
					}
				});

	}

	public void hideSoft() {
	}

	public void gotoEarningActivity(View v) {
		openActivity(WoDeEarningActivity.class);
	}
}
