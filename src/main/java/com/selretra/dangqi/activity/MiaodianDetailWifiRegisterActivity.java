/*
 * Shows one shop's detail screen, with a header of three promotional goods panels above a paged
 * list of opposite-sex users that the server returns for the shop's MAC. onCreate reads the
 * serialized "shop" extra, binds the views, then starts two asynchronous requests. The goods
 * response goes through callFoodList, which sorts goods by type into lists held by the application
 * object and fills the header from the first item of each list. The user response is appended to
 * allList, the list the adapter shares. Pull-to-refresh restarts at page 1, and stopping at the
 * bottom of the list requests the next page.
 */
package com.selretra.dangqi.activity;

import com.selretra.dangqi.activity.wifi.WifiManagerActivity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianUserBidongAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.paramater.AddLoveBiDongRes;
import com.selretra.dangqi.paramater.PageFindShopGoodsReq;
import com.selretra.dangqi.paramater.PageFindShopGoodsRes;
import com.selretra.dangqi.paramater.PageShopUserReq;
import com.selretra.dangqi.paramater.PageShopUserRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.LogCp;
import com.selretra.dangqi.util.UIHelper;
import com.selretra.dangqi.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 进入喵点后的详细信息界面
 */
public class MiaodianDetailWifiRegisterActivity extends CommonActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView.IXListViewListener ,AbsListView.OnScrollListener {

	/**
	 * Read once in onCreate from the "shop" extra. Its number keys the goods request, its MAC keys
	 * the user request, and the whole object is forwarded to every screen opened from here.
	 */
	private ShopRes shopRes;
	
	
	/********************** top **********************************************************/
	
	//限时特卖界面   三个层的覆盖
	private RelativeLayout goodTopLayout;
    private RelativeLayout goodTodayLayout;
    private RelativeLayout goodWeekLayout;
	private ImageView clock;// 闹钟
	private ImageView topTodayGoodIcon;// top格式 图片
	private TextView topTodayGoodPrice;//top格式 图片价格
	private TextView topTodayGoodName;//top格式 名称

	private ImageView todayGoodIcon;//今日特卖图片
	private ImageView weekGoodIcon;//本周特卖图片
	/******************************** top ************************************************/

	private ImageLoader imageLoader;// 完美异步加载服务
	private DisplayImageOptions options;

	/******************************* 对话框 **********************************************************/
	private Dialog dialog;
	private Dialog dialog2;

	/************************ 初始化控件 ***************************************************************/
	private XListView list_view;// 列表

	private MiaodianUserBidongAdapter adapter;

    /**
     * The same instance is handed to the adapter in initView and is changed only in place
     * (clear/addAll), so the adapter and onItemClick always index the same rows.
     */
    private List<ShopUserView> allList;
    /********************************* 定义variable ********************************************************************************/
    private int pageIndex = 1;//翻页码
	private int pageSize = 15;// 每页个数

	private MyApplication application;
	
	/**
	 * First visible row, recorded by onScroll. updateAdapter restores it after re-setting the
	 * adapter, which would otherwise jump back to the top.
	 */
	private int selectionItem = 0;
	/**
	 * One past the last visible row. onScrollStateChanged compares it with the adapter's count to
	 * tell when the user has reached the bottom.
	 */
	private int lastItem = 0;
	
//////////////////////////////////////////// 重写方法 /////////////////////////////////////////////	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_jd);
		application = MyApplication.getInstance();
		shopRes = (ShopRes) getIntent().getSerializableExtra("shop"); 
 
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayUserOptions(false);
		findViewById();
		initView(); 
	    // Must run after findViewById and initView, because the callbacks write into the header
	    // views and into allList and the adapter created there. This first load clears the list
	    // and shows the blocking dialog.
	    loadShopUserList(util.getUserNo(), true, false); // 加载数据
	    loadFoodList(shopRes.getNo());// 拿到top food数据
	 } 
	
	@Override
	protected void findViewById() {
	    titleTxt = (TextView)findViewById(R.id.base_title);
	    rightTxt = (TextView)findViewById(R.id.btn_right_txt);
	    rightTxt.setBackgroundResource(R.drawable.home_wifi);
	    list_view = (XListView) findViewById(R.id.md_user_lv);

		/************************ top ******************************************************/
		//动画时钟闹钟
		goodTopLayout = (RelativeLayout) findViewById(R.id.md_goods_top);
		goodTodayLayout = (RelativeLayout) findViewById(R.id.md_goods_today);
		goodWeekLayout = (RelativeLayout) findViewById(R.id.md_goods_week);
		clock = (ImageView) findViewById(R.id.md_tejia_l_clock);
		topTodayGoodIcon = (ImageView) findViewById(R.id.md_goods_icon);
		topTodayGoodPrice = (TextView) findViewById(R.id.md_goods_price);
		topTodayGoodName = (TextView) findViewById(R.id.md_goods_name);

		todayGoodIcon = (ImageView) findViewById(R.id.md_goods_jr_icon);
		weekGoodIcon = (ImageView) findViewById(R.id.md_goods_bz_icon);
	}
	
	/**
	 * 初始化进入画面
	 */
	@Override
	protected void initView() {
		// Shows an empty title when either the shop or its name is null, so setText never receives
		// null.
		titleTxt.setText(shopRes == null ? "" : shopRes.getName()==null?"":shopRes.getName());
	    list_view.setOnItemClickListener(this);
	    list_view.setOnScrollListener(this);
	    list_view.setXListViewListener(this);
	    list_view.setPullRefreshEnable(true);
	    // Pull-up loading is enabled, but further pages are fetched from onScrollStateChanged
	    // rather than from onLoadMore.
	    list_view.setPullLoadEnable(true);  
	    allList = new ArrayList<ShopUserView>(); 
	    adapter = new MiaodianUserBidongAdapter(this, allList);
	    list_view.setAdapter(adapter);
	    // top 布局设置监听
	    /******************** top *****下面3个layout *****************************************/
		goodTopLayout.setOnClickListener(this);
		goodTodayLayout.setOnClickListener(this);
		goodWeekLayout.setOnClickListener(this);
		
		//  闹钟动画
		Animation    shakeClock = AnimationUtils.loadAnimation(this, R.anim.shake_clock);
		clock.setAnimation(shakeClock);
	}
	
	/**
	 * 停止刷新
	 */
	private void stopRefresh(){
		// Both are stopped because a load started by pulling may have come from either the refresh
		// header or the load-more footer.
		list_view.stopRefresh(); 
		list_view.stopLoadMore();
	} 
	
	/**
	 * 设置今天限量特卖
	 * @param good
	 */
	
	public void setTodayData(ShopGoods good) {
		try { 
			 // Image URLs are the goods' relative path prefixed with HttpUtil.HEAD_URL. Any
			 // exception here is printed and skips the rest of the panel update.
			 imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), topTodayGoodIcon, options);
			 // A null price leaves the field blank. Otherwise the number is shown through
			 // String.valueOf.
			 topTodayGoodPrice.setText(good.getNowPrice() == null ? "" : String.valueOf(good.getNowPrice()));
			 topTodayGoodName.setText(good.getName());

			 imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), topTodayGoodIcon, options);
			 imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), todayGoodIcon, options);

		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 设置这周持续特卖
	 * @param good
	 */
	public void setWeekData(ShopGoods good) {
		try { 
			imageLoader.displayImage(HttpUtil.HEAD_URL + good.getGoodsUrl1(), weekGoodIcon, options);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
/************************************************************ 加载三个层最近数据 ***********************************************************/

	/**
	 * 1.加载对应的喵点的3类商品信息（今日限时/本周持续/燕支）
	 * 赋值给application ， 临时数据
	 */
	public void loadFoodList(String shopNo) {
		PageFindShopGoodsReq req = new PageFindShopGoodsReq();
		req.setPageIndex(1);
		req.setPageSize(15);
        // Asks for all three goods types at once. callFoodList later sorts them back out by type.
        // Only page 1 of 15 is requested, so at most 15 goods arrive across all types.
        req.getTypes().add("0");
        req.getTypes().add("1");
        req.getTypes().add("2");
		req.setShopNo(shopNo);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/shopGoods/pageFindShopGoodsList.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						PageFindShopGoodsRes res = GsonUtil.jsonStrToBean(s,
								PageFindShopGoodsRes.class);
						// Only code 0 updates the header. Other codes, and failed requests (which
						// have no handler), leave the panels as they were.
						if (res.getCode() == 0) {
                            List<ShopGoods> list = res.getGoods().getItems();
                            callFoodList(list);
						}
					}
				});
	}
	

	/**
	 * 2.从网络加载到的3种类型的food,分别给application赋值
	 */
	public void callFoodList(List<ShopGoods> list){
		application.getTodayGoods().clear();
		application.getWeekGoods().clear();
		application.getYanzhiGoods().clear();
		List<ShopGoods>  todays = new ArrayList<ShopGoods>();
		List<ShopGoods>  weeks = new ArrayList<ShopGoods>();
		List<ShopGoods>  yanzhis = new ArrayList<ShopGoods>();
		// Goods whose type is not "0", "1" or "2" are dropped. For example, types [0,2,0,1] give
		// two today goods, one week good and one yanzhi good.
		if (!BaseUtil.isEmptyList(list)){
			for (ShopGoods good: list){
				if ("0".equals(good.getType())){
					todays.add(good);
				}else if ("1".equals(good.getType())){
					weeks.add(good);
				}else if ("2".equals(good.getType())){
					yanzhis.add(good);
				}
			}
		}
		// 赋值
		application.setTodayGoods(todays);
		application.setWeekGoods(weeks);
		application.setYanzhiGoods(yanzhis);
		
		// 设置3个层对应food
		if (application.getTodayGoods().size()>0){
			setTodayData(application.getTodayGoods().get(0));
		}
		
		if (application.getWeekGoods().size()>0){
			setWeekData(application.getWeekGoods().get(0));
		}
		
		if (application.getYanzhiGoods().size()>0){
			application.setYanzhiGood(application.getYanzhiGoods().get(0));
		}
		
	}

/********************************************************************************************************************************/
	
	
	/**
	 * 通过网络获取喵点内的异性用户列表
	 * @param userNo
	 * @param isClear
	 * @param isPush
	 */
	
	public void loadShopUserList(String userNo, final boolean isClear, final boolean isPush) {
		// Non-push loads (the first load and scrolling to the bottom) show a blocking dialog.
		// Pull-to-refresh relies on the list's own indicator instead.
		if (!isPush) {
			//正在获取
			dialog = BasicDialog.loadDialog(this, "正在获取" ).getDialog();
			dialog.show();
		}
		// Reset before the request is built so that a clearing load asks for page 1.
		if (isClear) {
			pageIndex = 1;
		}
		PageShopUserReq req = new PageShopUserReq();
		req.setPageIndex(pageIndex);
		req.setPageSize(pageSize);
		req.setSex(util.getSex());
		req.setMac(shopRes.getMac());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL + "/love/pageGetOppositeSexInMiaoDian.do", GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String s) {
						super.onSuccess(s);
						PageShopUserRes res = GsonUtil.jsonStrToBean(s, PageShopUserRes.class);
						if (res.getCode() == 0) {
                            List<ShopUserView> list = res.getShopUsers().getItems();
                            // The old rows are cleared only once a successful response arrives, so
                            // a failed refresh keeps the current list on screen.
                            if (isClear) {
								allList.clear();
								pageIndex = 1;
							}
							// An empty page, or a page arriving when everything is already loaded,
							// is ignored. The adapter is still refreshed below.
							if (!BaseUtil.isEmptyList(list) && res.getShopUsers().getTotalCount() > allList.size()) {
								allList.addAll(list);
								// pageIndex moves on only while the server's total is larger than
								// what is already loaded. For example, with a total of 40 and 15
								// rows loaded, the next request asks for page 2. Once all 40 are
								// loaded, pageIndex stays where it is, and the last page asked
								// for again at the end is not appended.
								if (res.getShopUsers().getTotalCount() > allList.size()){
									pageIndex = pageIndex + 1;
								}
							}
							updateAdapter(allList);
						}
					}
					
					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						BasicDialog.showToast(MiaodianDetailWifiRegisterActivity.this, "网络出错啦！");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// onFinish runs after both success and failure, so the dialog or the
						// refresh indicator always ends.
						if (!isPush && dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						if (isPush) {
							stopRefresh();
						}
					}
				});
	}
	
	

	public void updateAdapter(List<ShopUserView> list) {
		if (list_view != null) {
			adapter.adapterUpdata(list);
			// Re-setting the adapter resets the scroll position. setSelection then puts back the
			// first visible row that onScroll saved.
			list_view.setAdapter(adapter);
			list_view.setSelection(selectionItem);
			adapter.notifyDataSetChanged();  
		} 	 
	}
	
	@Override
	protected void getData() { 
	}
	

	@Override
	public void onClick(View v) { 
		// Every target screen gets the current shop under the key "shop".
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("shop", shopRes);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			/**************** 特卖   ************************/
         case R.id.md_goods_top:
        	// The top panel opens a detail screen only when today's goods exist, and passes the
        	// first of them under "shopGood".
        	if(!BaseUtil.isEmptyList(application.getTodayGoods())){
        		ShopGoods ShopGood = application.getTodayGoods().get(0);
        		mBundle.putSerializable("shopGood", ShopGood);
        		openActivity(MiaoDianFoodDetail1Activity.class,mBundle);        		
        	}
        	break;
        case R.id.md_goods_today: // 今日限量
        	openActivity(MiaodianFoodTodayActivity.class,mBundle);
        	break;
        case R.id.md_goods_week: // 这周持续
        	openActivity( MiaodianFoodWeekActivity.class,mBundle );
        	break;
		case R.id.btn_gn: // wifi管理
			openWifiManager();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开WiFi管理界面
	 */
	public void openWifiManager() {
		 openActivity( WifiManagerActivity.class);
	}

	@Override
	public void onRefresh() {
		loadShopUserList(util.getUserNo(), true, true);
		 
	}

	@Override
	public void onLoadMore() { 
	}


/***********************************  实现  XListView 回调  *****************************************************************************************/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) { 
		// 列表带有头部，位置需减一
		ShopUserView dto = allList.get(position-1);
		openBiDongActivity(dto); 
	}

	/**
	 * 记录当前滚动位置
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, with firstVisibleItem 10 and 6 visible rows, lastItem is 16. If the adapter
		// also holds 16 rows, the next idle state triggers a page load.
		lastItem = firstVisibleItem +visibleItemCount;
		selectionItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads without clearing, so pageIndex keeps the page advanced by the last response
			// and the new rows are appended. The case falls through to default, which only breaks.
			if (lastItem == adapter.getCount()) {
				loadShopUserList(util.getUserNo(), false, false);
			}
		default:
			break;
		}
		
		
		// Runs on every scroll state change, not only when a page load starts.
		adapter.notifyDataSetChanged();
	}
/*************************************** 对应的逻辑函数 *****************************************************************************/
	/**
	 * 跳转到发出邀约界面
	 * @param v
	 */
	public void miaodianYue(View v){
		// Passes the shop under "shopRes", not under the "shop" key used by onClick.
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopRes", shopRes);
		openActivity(FaChuYueActivity.class, bundle); 
	}
	
	
	/** 进入用户的壁咚界面 */
	public void openBiDongActivity(ShopUserView dto) {
		Bundle bundle = new Bundle();
		// Logs the shop being forwarded along with the chosen user.
		LogCp.i(LogCp.CP,String.valueOf(MiaodianDetailWifiRegisterActivity.class) + "传入的的店铺信息，，\t "+shopRes);
		bundle.putSerializable("bidong", dto);
		bundle.putSerializable("shopRes", shopRes);
		openActivity(BiDongActivity.class,bundle); 
	}


	/** 立刻发送壁咚 */
	public void biDongNow(ShopUserView dto) {
		//正在发布
		dialog2 = BasicDialog.loadDialog(this, "正在发布" ).getDialog();
		dialog2.show(); 
		// The response body is handed to dataDelWith. A failure shows nothing, and onFinish
		// dismisses the dialog in either case.
		UIHelper.getInstanceHelper().sendBiDong(this,util.getUserNo(), dto,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				LogCp.i(LogCp.CP, String.valueOf(BiDongActivity.class)+"请求返回的数据 "+content);
				dataDelWith(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog2 != null && dialog2.isShowing()) {
					dialog2.dismiss();
				}
			}
		});
	}

	/**
	 * 处理返回的数据
	 * @param json
	 */
	private void dataDelWith(String json) {
		AddLoveBiDongRes res = GsonUtil.jsonStrToBean(json,AddLoveBiDongRes.class);
		// A toast appears only for code 0. Any other code passes silently.
		if (res.getCode()==0) {
			BasicDialog.showToast(this, "壁咚成功了哦");
		}
	}
/*************************************** 对应的逻辑函数 *****************************************************************************/


}
