/*
 * Drives a city keyword search on the Baidu map SDK and uploads what it finds. initView creates
 * the PoiSearch and SuggestionSearch and registers this activity as their listener.
 * searchButtonProcess asks for page load_Index, and onGetPoiResult converts that page, shows it
 * and posts it to the server through addA1Shop. A successful post advances load_Index and searches
 * again, so pages chain until a search fails or finds nothing. A separate path walks uids for
 * details and merges them into shopMap, and findA1Shop pulls stored shops from the server page by
 * page into A1ShopDao.
 */
package com.selretra.dangqi.activity.poi;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.db.A1ShopDao;
import com.selretra.dangqi.model.A1Shop;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.A1ShopReq;
import com.selretra.dangqi.paramater.A1ShopRes;
import com.selretra.dangqi.util.GsonUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchDemo extends CommonActivity implements OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
	// 搜索相关
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * The city-search page number. A button click resets it to 0; addA1Shop's success and
	 * putA1Shop advance it.
	 */
	private int load_Index = 0;
	private AutoCompleteTextView keyWorldsView = null;
	private ArrayAdapter<String> sugAdapter = null;
	/**
	 * Shops keyed by uid. A later put with the same uid replaces the earlier shop, and detail
	 * results edit entries in place.
	 */
	private Map<String,A1Shop> shopMap = new HashMap<String,A1Shop>();
	private  List<String> uids = new ArrayList<String>();
	/**
	 * Position in uids of the detail lookup now in flight.
	 */
	private int load_uid_Index = 0;
	private boolean upload = false;
	/**
	 * The server page for findA1Shop. It starts at 1 and advances only on a code-0 response.
	 */
	private int load_page = 1;
	private List<PoiDto> pois;
	private PoiAdapter adapter;
	private ListView lsView;
	private EditText editSearchKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_activity_poisearch);
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
	}

	@Override
	protected void onDestroy() {
		// Releases both search objects before the activity goes.
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	/**
	 * A non-null View means a click, which restarts at page 0. Callbacks pass null to keep the
	 * current load_Index.
	 */
	public void searchButtonProcess(View v) {
		EditText editCity = (EditText) findViewById(R.id.city);
		EditText editSearchKey = (EditText) findViewById(R.id.searchkey);
		
		if (v != null) {
			load_Index = 0;
		}
		 mPoiSearch.searchInCity(new PoiCitySearchOption().city(editCity.getText().toString()).keyword(editSearchKey.getText().toString()).pageNum(load_Index));
	}
	
	/**
	 * The clicked view is ignored; this fetches the next stored page from the server.
	 */
	public void goToNextPage(View v){
		findA1Shop(new A1ShopReq());
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null result or RESULT_NOT_FOUND shows a toast and returns. This is where the page
		// chain started by addA1Shop normally stops.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(PoiSearchDemo.this, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The list the adapter was built with is cleared, then replaced by the converted page.
			pois.clear();
			pois  = PoiConvert.convert(result);
			// Posting the page leads, on success, to the next search. Example: page 0 arrives, the
			// post succeeds, load_Index becomes 1, page 1 is requested, and so on until nothing is
			// found.
			addA1Shop(PoiConvert.convert(pois));
			adapter.adapterUpdata(pois);
			lsView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的成员列表
			String strInfo = "在";
			// With suggested cities A and B the toast reads "在A,B,找到结果", with a comma after every
			// city.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(PoiSearchDemo.this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// An error still advances the uid walk below, so one failed lookup does not halt the
		// chain.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(PoiSearchDemo.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			// Only shops already in shopMap get the detail fields; unknown uids are just shown in
			// the toast.
			if(shopMap.containsKey(result.getUid())){
				A1Shop shop= shopMap.get(result.getUid());
				shop.setDetailUrl(result.getDetailUrl());
				shop.setTag(result.getTag());
				shop.setType(result.getType());
				shop.setUid(result.getUid());
			}
			Toast.makeText(PoiSearchDemo.this, result.getName() + ": " + result.getAddress(), Toast.LENGTH_SHORT).show();
		}
		// Looks up the next uid. After the last one, every shop in shopMap is posted in one
		// request. That post's success then resumes the city search as well.
		load_uid_Index++;
		if (load_uid_Index < uids.size()) {
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(uids.get(load_uid_Index)));
		}else{
			A1ShopReq a1ShopReq = new A1ShopReq();
			a1ShopReq.getShops().addAll(shopMap.values());
			addA1Shop(a1ShopReq);
		}
	}
	
	/**
	 * load_Index rises first in both cases. A non-empty request merges its shops by uid and
	 * searches the next page. A null or empty one posts everything gathered so far.
	 */
	public void putA1Shop(A1ShopReq req){
		load_Index ++;
		if(req!=null && req.getShops().size()>0){
			for (A1Shop shop : req.getShops()) {
				shopMap.put(shop.getUid(), shop);		
			}
			searchButtonProcess(null);
		}else{
			A1ShopReq shopReq  = new A1ShopReq(); 
			shopReq.getShops().addAll(shopMap.values());
			addA1Shop(shopReq);
		}
	}
	
	public void findA1Shop(A1ShopReq req){
		// Overwrites the caller's paging fields with load_page and a fixed size of 10.
		req.setPageIndex(load_page);
		req.setPageSize(10);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/api/miaoDian/listA1Shop.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, String s) {
						super.onSuccess(arg0, s);
						A1ShopDao.count();
						A1ShopRes res = GsonUtil.jsonStrToBean(s, A1ShopRes.class);
						// Only code 0 advances load_Index and saves each returned shop. Any other
						// code leaves the page as is, so the next call asks for the same page
						// again.
						if(res.getCode()==0){
							load_page++;
							List<com.selretra.dangqi.model.A1Shop> list = res.getShops();
							if(list.size()>0){
								for (com.selretra.dangqi.model.A1Shop shop : list) {
									A1ShopDao.saveA1Shop(shop);
								}
							}
						}
						
					}
					@Override
					public void onFailure(Throwable arg0) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
	
	
	public void addA1Shop(A1ShopReq req) {
		// The request is sent as JSON. Only a successful response advances load_Index and starts
		// the next search, so a failed post ends the chain.
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/api/miaoDian/addA1Shop.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, String s) {
						super.onSuccess(arg0, s);
						load_Index ++;
						searchButtonProcess(null);
					}

					@Override
					public void onFailure(Throwable arg0) {
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// The suggestion list is rebuilt from scratch each time, and entries with a null key are
		// skipped.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key);
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initView() {
		// Any exception here is only printed, and fields not yet assigned stay null.
		try {
			pois = new ArrayList<PoiDto>();
			mPoiSearch = PoiSearch.newInstance();
			mSuggestionSearch = SuggestionSearch.newInstance();
			mPoiSearch.setOnGetPoiSearchResultListener(this);
			mSuggestionSearch.setOnGetSuggestionResultListener(this);
			lsView = (ListView) findViewById(R.id.list_view);
			pois = new ArrayList<PoiDto>();
			// The adapter and the list view start out sharing pois, which onGetPoiResult later
			// replaces.
			adapter = new PoiAdapter(this, pois);
			lsView.setAdapter(adapter);
			editSearchKey = (EditText) findViewById(R.id.searchkey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void getData() {
	}
}
