/*
 * Lists nearby merchants from a Baidu POI keyword search and lets the user pick one, either to
 * hand back to a publish screen or to confirm as the merchant for a Wi-Fi entry. initView starts a
 * default search, the search button starts a new one, and loadMore asks for the next page. Every
 * request goes through loadNearPOI, and results arrive later in onGetPoiResult, which rebuilds or
 * extends the list and passes it to setAdapterData. The static flagInit marks whether the next
 * result replaces the list (true) or is appended (false), and load_Index is the page number sent.
 */
package com.selretra.dangqi.activity.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.wode.ZanchengFabuActivity;
import com.selretra.dangqi.adapter.ShopBaiduAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.util.ZhanLingWifiUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopBaiduActivity extends CommonActivity implements View.OnClickListener,OnGetPoiSearchResultListener,AbsListView.OnScrollListener{

	/**
	 * Passed to the adapter at creation and again through addressUpdata after each result;
	 * initValue and the back button clear it.
	 */
	private List<BaiduAddress> list;
	private Dialog dialog;
	private ShopBaiduAdapter adapter;
	private SharePreferenceUtil util;
	
	private String fromView;
	/**
	 * Set only when fromView is "wifiManager"; it is then forwarded to ZhanLing on confirm and to
	 * ShopHandActivity.
	 */
	private Wifi wifi;
	/**
	 * Item picked in wifiManager mode, kept until the confirm dialog's button runs shopClick.
	 */
	private BaiduAddress currentBaidu;
	private Dialog configDialog;
	
	private TextView searchBtn;//搜索按钮
	private AutoCompleteTextView searchEdit;//搜索框
	
	private LinearLayout lvTitle;
	private ListView lv;
	private Handler mHandler;
	/**
	 * Page number for the next POI request; reset to 0 on a new search and incremented by
	 * loadMore.
	 */
	private int load_Index = 0;
	/**
	 * First visible row recorded by onScroll and restored with setSelection after each update, so
	 * appending a page keeps the scroll position.
	 */
	private int selectionItem = 0;
	/**
	 * Index one past the last visible row, e.g. first row 15 plus 5 visible gives 20; when it
	 * equals the adapter count, the list is at its end.
	 */
	private int lastItem = 0;
	/**
	 * Static, so its value is shared by every instance of this activity.
	 */
	private static boolean flagInit=false;
	
	private PoiSearch mPoiSearch = null;//在百度poi初始化模块下的搜索
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_baidu); 
		
		mPoiSearch = PoiSearch.newInstance();
		// Search results come back through this activity's onGetPoiResult and
		// onGetPoiDetailResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
	
		fromView=getIntent().getStringExtra("fromView");
		// The wifi extra is read only in this mode; in other modes wifi stays null.
		if("wifiManager".equals(fromView)){
			wifi=(Wifi) getIntent().getSerializableExtra("wifi");
		}
		
		util=new SharePreferenceUtil(this, "YUEMAO_INFO");
		// CLOSE_DIALOG dismisses the loading dialog if it is still showing; posting through the
		// handler moves the dismiss from the background task to the main thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// 百度地址加载完成
					case Constants.CLOSE_DIALOG:
						if (dialog != null && dialog.isShowing()) // 如果dialog存在且处于显示状态
							dialog.dismiss();
					break;
				}
			}
		};
		
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		initBaseDataNull();
		titleTxt = (TextView) findViewById(R.id.base_title);//顶部文字
		rightTxt = (TextView) findViewById(R.id.top_right_txt);//顶部右侧文字
		lvTitle=(LinearLayout) findViewById(R.id.shop_b_lv_title);
		lv=(ListView) findViewById(R.id.shop_b_lv);
		searchEdit=(AutoCompleteTextView) findViewById(R.id.shop_b_edit);
		searchBtn=(TextView) findViewById(R.id.shop_b_btn);
	}

	@Override
	protected void initView() {
		// 设置监听器
		titleTxt.setText("附近的商家");
		rightTxt.setText("输入");
		
		//点击搜索
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String seachArr=searchEdit.getText().toString();
				// Empty input only shows a toast; otherwise the keyboard is hidden, the page index
				// is reset and flagInit marks the result as a replacement.
				if(BaseUtil.isEmpty(seachArr)){
					BasicDialog.showToast(ShopBaiduActivity.this, "请输入需搜索值");
				}else{
					hideSoft();
					load_Index = 0;
					flagInit=true;
					loadAddress(seachArr);
				}
			}
		});
		
		lv.setOnScrollListener(this);//滚动监听
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BaiduAddress baidu=(BaiduAddress) parent.getItemAtPosition(position);
				// zanchengFabu mode copies the pick into static fields of ZanchengFabuActivity
				// with typeStr "2" and closes, wifiManager mode asks for confirmation first, and
				// any other mode does nothing.
				if("zanchengFabu".equals(fromView)){
					ZanchengFabuActivity.nameStr=baidu.getName();
					ZanchengFabuActivity.addressStr=baidu.getAddress();
					ZanchengFabuActivity.uidStr=baidu.getUid();
					ZanchengFabuActivity.typeStr="2";
					finish();
				}else if("wifiManager".equals(fromView)){
					currentBaidu=baidu;
					configDialog = BasicDialog.configSimpleDialog(ShopBaiduActivity.this,"确定是该商家？",shopClick).getDialog();
					configDialog.show();
				}
				
			}
		});
		
		list = new ArrayList<BaiduAddress>();
		adapter = new ShopBaiduAdapter(this, list);
		lv.setAdapter(adapter);
		// The first search replaces the empty list with a default keyword, which is also put in
		// the search box so loadMore reuses it.
		flagInit=true;
		searchEdit.setText("餐饮");//默认展示
		loadAddress("餐饮");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null && dialog.isShowing()) { // 如果dialog存在且处于显示状态
			dialog.dismiss();
		}
	}
	
	private View.OnClickListener shopClick=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is closed for every button; only the sure button goes on to call ZhanLing
			// with the stored wifi and currentBaidu.
			if(configDialog!=null&&configDialog.isShowing()){
				configDialog.dismiss();
			}
			switch(v.getId()){
			case R.id.bscd_sure:
				ZhanLingWifiUtil zhanLingUtil = new ZhanLingWifiUtil();
				zhanLingUtil.ZhanLing(ShopBaiduActivity.this,wifi,currentBaidu,titleTxt,util.getUserNo(),util.getCityCode());
				break;
			}
		}
	};
	
	/**
	 * Resets paging and scroll position and empties the list; onGetPoiResult calls it before
	 * adding a replacing result.
	 */
	public void initValue(){
		load_Index = 0;
		selectionItem = 0;
		list.clear();
	}
	
	
	/**
	 * 获得百度地址列表
	 ***/
	public void loadAddress(final String serchArr) {
			class LoadAddress extends AsyncTask<String, String, String> {
				@Override
				protected void onPreExecute() { 
					super.onPreExecute();
					dialog = BasicDialog.loadDialog(ShopBaiduActivity.this, "加载中...").getDialog();
					dialog.show();
				}
				@Override
				protected String doInBackground(String... params) {
					// searchNearby only starts the request, so CLOSE_DIALOG is sent as soon as it
					// is issued; the returned string is not used.
					loadNearPOI(serchArr);
					mHandler.sendEmptyMessage(Constants.CLOSE_DIALOG);
					return "";
				}
			}
			LoadAddress loadTask = new LoadAddress();
			loadTask.execute(); 
	}

	
	
	
	
	
	/****************************************start百度开发****************************************************************************/
	/**加载附近的地址信息**/
	private void loadNearPOI(String parram){
		String keyword = "";
		// An empty or null argument falls back to the default keyword.
		keyword = BaseUtil.isEmpty(parram) ? "餐饮" : parram;
		
		// 有用户经纬度时按其位置搜索，否则不指定位置
		if(!BaseUtil.isEmpty(util.getLont())&&!BaseUtil.isEmpty(util.getLat())){
			PoiNearbySearchOption op = new PoiNearbySearchOption()
			.keyword(keyword)
			.location(new LatLng(Double.valueOf(util.getLat()), Double.valueOf(util.getLont())))	
			.radius(2500)
			.pageCapacity(20)
			.pageNum(load_Index);
			mPoiSearch.searchNearby(op);
		}else{
			PoiNearbySearchOption op = new PoiNearbySearchOption()
			.keyword(keyword)
			.radius(2500)
			.pageCapacity(20)
			.pageNum(load_Index);
			mPoiSearch.searchNearby(op);
		}
		
		
	}	
	
	/***将百度地图搜索结果设置到adapter**/
	public void setAdapterData(List<BaiduAddress> list){ 
		if (lv != null) { 
			// A non-empty list shows the list header and hides the empty-state view; an empty one
			// hides the header and shows a message naming the current search text.
			if(!BaseUtil.isEmptyList(list)){
				lvTitle.setVisibility(View.VISIBLE);
				goneBaseDataNull();
			}else{
				lvTitle.setVisibility(View.GONE);
				visiableBaseDataNull(R.drawable.data_null_search,"换个关键字试试呢",true,"抱歉，没有找到关于'"+searchEdit.getText().toString()+"'商家");
			}
			adapter.addressUpdata(list);
			lv.setSelection(selectionItem);
			adapter.notifyDataSetChanged(); 
		} 
	}
	
	/**
	 * flagInit false makes onGetPoiResult append the next page, e.g. page 1 after page 0, instead
	 * of replacing the list.
	 */
	public void loadMore() {
		flagInit=false;
		load_Index++;
		loadNearPOI(searchEdit.getText().toString());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	/** 停止滚动到底部时，结果数为10的倍数则显示加载更多 **/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) { 
		// When the list is idle at its end, load more is offered only for a non-zero multiple of
		// 10 entries: 20 turns it on, 13 turns it off.
		if ((lastItem == adapter.getCount()) && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)) {
			  // 判断是否还有更多的   
			   if (!BaseUtil.isEmptyList(list)&&(list.size() % 10 == 0)) { 
					adapter.setLoadMore(true); 
				} else {
					adapter.setLoadMore(false); 
				} 
		}
	}
	
	
	/**
	 * 百度POI信息回调
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
			// Closes the loading dialog, then only reports success or failure as a toast.
			if (dialog != null && dialog.isShowing()) // 如果dialog存在且处于显示状态
			dialog.dismiss();
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    BasicDialog.showToast(ShopBaiduActivity.this,"抱歉，未找到结果");
                } else {
                    BasicDialog.showToast(ShopBaiduActivity.this,"成功，查看详情页面");
                }
		}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// No results, or a null result, empties the list only for a replacing load. Any other error
		// code leaves the list as it was.
		if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (flagInit) {
				list.clear();
			}
        }else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// A replacing load clears the old list and page index before the new results are
			// added, while an appending load keeps them.
			if (flagInit) {
				initValue();
			}
			if (result != null) {
				for (PoiInfo p : result.getAllPoi()) {
					// POIs without a location are skipped, so a page can add fewer than 20
					// entries.
					if (p.location != null) {
						BaiduAddress baidu=new BaiduAddress();
						baidu.setUid(p.uid);
						baidu.setName(p.name);
						baidu.setPhone(p.phoneNum);
						baidu.setAddress(p.address);
						baidu.setLatitude(Double.valueOf(p.location.latitude).floatValue());
						baidu.setLongitude(Double.valueOf(p.location.longitude).floatValue());
						list.add(baidu);
					}
				}

				// Here the flag is only switched on; onScrollStateChanged is where it is switched
				// off.
				if (!BaseUtil.isEmptyList(list)&& list.size() % 10== 0) {
					adapter.setLoadMore(true);
				}
			}
        }
        
		// Runs for every outcome, so an error code other than those above still redraws the
		// unchanged list.
		setAdapterData(list);
	}
	/****************************************end百度开发****************************************************************************/
	
	public void hideSoft(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ShopBaiduActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left_btn:
			// Back clears the list before closing.
			list.clear();
			ShopBaiduActivity.this.finish();
			break;
		case R.id.top_right_btn:
			// The other top button switches to ShopHandActivity, passing on fromView and, in
			// wifiManager mode, the wifi, then closes this screen.
			Intent intent = new Intent(ShopBaiduActivity.this, ShopHandActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("fromView", fromView);
			if ("wifiManager".equals(fromView)) {
				intent.putExtra("wifi", wifi);
			}
			startActivity(intent);
			ShopBaiduActivity.this.finish();
			break;
		}
	}

}
