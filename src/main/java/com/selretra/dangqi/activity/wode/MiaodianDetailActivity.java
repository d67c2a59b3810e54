/*
 * Shows one shop's page: its goods by category, a Zancheng list, shop details with a photo grid,
 * and a WiFi strip that can connect to the shop's network or switch to a nearby shop. The shop
 * arrives either as an intent object or as a shop number resolved by findShopByNo; the same number
 * then drives async HttpAsyncUtil posts for orders, suprises, spread entries and goods. Their
 * results fill list fields that the adapters hold directly. Receivers registered in onCreate and
 * unregistered in onDestroy patch those lists and the badge counts. A single-thread scheduler
 * started in onResume and shut down in onStop rotates the spread text through the handler.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.activity.main.TabBaseActivity;
import com.selretra.dangqi.activity.setting.ShopXiangceViewPagerActivity;
import com.selretra.dangqi.adapter.GoodsTypeAdapter;
import com.selretra.dangqi.adapter.MyPagerAdapter;
import com.selretra.dangqi.adapter.ShopXiangceAdapter;
import com.selretra.dangqi.adapter.TypeGoodsAdapter;
import com.selretra.dangqi.adapter.ZanchengAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.db.SupriseDao;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.AddOrderResultDTO;
import com.selretra.dangqi.dto.GoodsTypeDTO;
import com.selretra.dangqi.dto.NearWifiDTO;
import com.selretra.dangqi.dto.OrderGoodsBeforeDTO;
import com.selretra.dangqi.dto.OrderGoodsDTO;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.PageIndexWifi;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.dto.ShopSpreadDTO;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.order.AddShopOrderReq;
import com.selretra.dangqi.paramater.order.AddShopOrderRes;
import com.selretra.dangqi.paramater.order.GetMyOrderInShopReq;
import com.selretra.dangqi.paramater.order.GetMyOrderInShopRes;
import com.selretra.dangqi.paramater.shop.FindGoodsCatetoryListReq;
import com.selretra.dangqi.paramater.shop.FindGoodsCatetoryListRes;
import com.selretra.dangqi.paramater.shop.FindShopByNoReq;
import com.selretra.dangqi.paramater.shop.FindShopByNoRes;
import com.selretra.dangqi.paramater.shop.FindShopSpreadReq;
import com.selretra.dangqi.paramater.shop.FindShopSpreadRes;
import com.selretra.dangqi.paramater.shop.GetShopPhotosReq;
import com.selretra.dangqi.paramater.shop.GetShopPhotosRes;
import com.selretra.dangqi.paramater.suprise.GetMySupriseInShopReq;
import com.selretra.dangqi.paramater.suprise.GetMySupriseInShopRes;
import com.selretra.dangqi.paramater.wifi.FindNearWifiReq;
import com.selretra.dangqi.paramater.zancheng.PageShopFriendSubjectReq;
import com.selretra.dangqi.paramater.zancheng.PageShopFriendSubjectRes;
import com.selretra.dangqi.pay.PayResult;
import com.selretra.dangqi.util.AndroidUtil;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.StringUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.selretra.dangqi.util.WifiConnectUtil;
import com.selretra.dangqi.view.AutoTextView;
import com.selretra.dangqi.view.MyGridView;
import com.selretra.dangqi.view.MyViewPager;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.view.window.BuyDeskWindow;
import com.selretra.dangqi.view.window.BuyZhifuWindow;
import com.selretra.dangqi.view.window.ShopSupriseWindow;
import com.selretra.dangqi.view.window.WifiHuandianWindow;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 秒店首页
 *
 */
public class MiaodianDetailActivity extends CommonWindowActivity implements AbsListView.OnScrollListener, ViewPager.OnPageChangeListener {
	
	private LinearLayout topLayout;
	private TextView orderCount;
	private TextView supriseCount;
	private TextView welName;
	private LinearLayout wifiLayout;
	private ImageView wifiLevel;
	private TextView wifiName;
	private TextView wifiHd;
	private RelativeLayout wifiUp;
	private Button tabcp;
	private Button tabtj;
	private Button tabsd;
	private MyViewPager viewPager;
	
	private LinearLayout tab1;
	private LinearLayout activeLayout;
	private AutoTextView activeTxt;
	private ListView typeListView;
	private ListView goodsListView;
	
	private LinearLayout tab2;
	private PullToRefreshListView zanChengRrefresh;
	private ListView zanChengListView;
	private ZanchengAdapter zcAdapter;
	
	private LinearLayout tab3;
	private ScrollView scrollView;
	private ImageView shopLogo;
	private TextView shopName;
	private TextView shopAddress;
	private TextView distance;
	private LinearLayout xcTitle;
	private MyGridView gridview;
	private ShopXiangceAdapter photoAdapter;

	private LayoutInflater inflater;
	private List<View> views;
	private MyPagerAdapter viewpagerAdapter;
	
	/**
	 * Static, so it outlives this activity; it is created and registered again on every onCreate.
	 */
	public static IWXAPI api;
	/**
	 * Starts as an empty object so findShopByNo can fill its fields in place. It is replaced by
	 * the intent's indexShop, or by MyApplication.shopIndex after a successful WiFi connect.
	 */
	private PageIndexShop shop = new PageIndexShop();
	private List<Zancheng> zcList = new ArrayList<Zancheng>();
	private IntentFilter zcFriendMsgFilter = new IntentFilter();
	private WifiAdmin wifiAdmin = null;
	private WifiManager mWifiManager;
	/**
	 * The shop number every request uses. It comes from the intent or from shop, and the WiFi
	 * connect result can switch it to another shop.
	 */
	private String shopNo;
	private IntentFilter payMsgFilter = new IntentFilter();
	private IntentFilter shopFilter = new IntentFilter();
	/**
	 * Both fields are written by onScroll; only lastItem is read, in onScrollStateChanged.
	 */
	private int selectionItem = 0;
	private int lastItem = 0;
	/**
	 * Reset in onResume and then reloaded from SupriseDao, keyed by user number or, when there is
	 * none, by the phone IMEI.
	 */
	boolean isYaoGuo = false;		//当前用户今天是否摇过果
	/**
	 * This class only ever sets it to true: when a shop mac equals the connected BSSID, or when a
	 * connect result maps to a known shop.
	 */
	boolean isBenDian = false;		//当前门店是否是当前wifi信号的门店
	/**
	 * Static and true from onCreate or onResume until onDestroy. findTypeGoods applies its
	 * response only while it is true.
	 */
	private static boolean isInView;
	
	/**
	 * Runs on the scheduler thread, so it only posts MDD_AUTO_CHANGE and the handler changes the
	 * view on the thread the handler was created on. The handler exists before onResume first
	 * schedules this task.
	 */
	final TimerTask changTask = new TimerTask() {
		public void run() {
			handler.sendEmptyMessage(Constants.MDD_AUTO_CHANGE);
		}
	};
	
	private List<NearWifiDTO> nearList = new ArrayList<NearWifiDTO>();
	private List<Suprise> supriseList = new ArrayList<Suprise>();
	/**
	 * True while buyZhifuWindow has been shown and not yet dismissed; it stops openBuyZhifuWindow
	 * from calling showAtLocation a second time.
	 */
	private boolean isOpen;
	/**
	 * Next spreadList position to show. It wraps to 0 at the end and is reset whenever the
	 * scheduler restarts or the list is reloaded.
	 */
	private int index;			// 用于更新活动信息索引
	private WifiHuandianWindow hdWindow;
	private ScheduledExecutorService scheduledExecutorService;
	private GoodsTypeAdapter typeAdapter;
	private TypeGoodsAdapter typeGoodsAdapter;
	/**
	 * Read from the intent only on the indexShop path, and consumed once by the first global
	 * layout callback.
	 */
	private boolean isAutoOpenYao;
	private ShopSupriseWindow ssWindow;
	
	private double payMoney;
	public Dialog telDialog;
	/**
	 * Set by getShopFriendZanchengs when the server reports more items than zcList holds and the
	 * last page was full.
	 */
	private boolean isLoad;		// 是否还有更多赞橙可加载
	
	/**
	 * Filled by splitting the shop phone on commas; telOnClick reads index 0 or 1 from it.
	 */
	String[] telArr = new String[0];		// 商家电话数组
	private BuyDeskWindow buyDeskNoWindow;
	private BuyZhifuWindow buyZhifuWindow;
	
	/**
	 * Marks a connect started from the "连接" button. A failed connect result reopens the
	 * change-shop window only when it is true.
	 */
	private boolean islianjieBtn;
	
	private AddShopOrderReq orderReq;
	/**
	 * Amount read from the open pay window when the user leaves the goods page; gotoCaipin reopens
	 * the window with it.
	 */
	private String tempMoney;
	
	private ArrayList<ShopSpreadDTO> spreadList = new ArrayList<ShopSpreadDTO>();
	private List<GoodsTypeDTO> typeGoods = new ArrayList<GoodsTypeDTO>();
	private List<ShopGoods> goods = new ArrayList<ShopGoods>();
	
	private int pageIndex = 1;
	/**
	 * Page size for Zancheng requests, and also the minimum visible count before the load-more
	 * footer shows.
	 */
	private int pageSize = 15;
	
	/**
	 * One reference shared by the loading dialogs for WiFi connect, ordering and shop lookup. A
	 * newer dialog replaces the older reference, and the receiver and callbacks dismiss whichever
	 * one it holds.
	 */
	private Dialog dialog;
	
	private ArrayList<String> photoList = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail);
		
		// popIndex is the anchor for most popup windows here. The global layout listener defers
		// the automatic shake window until the view tree has been laid out.
		popIndex = (RelativeLayout) findViewById(R.id.popindex);
		popIndex.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// 布局完成后按需自动打开摇一摇
				if (isAutoOpenYao) {
					// The flag is cleared before opening because this listener fires on every
					// later layout pass too; without it the window would reopen each time.
					isAutoOpenYao = false;
					openShakeWin(false);
				}
			}
		});
		
		// Creates the static WeChat API instance and registers the app with it.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
		api.registerApp("WX_APP_ID_PLACEHOLDER");
		// Each of the three receivers registered here is unregistered in onDestroy, so these
		// registrations must stay paired with those calls.
		zcFriendMsgFilter.addAction(Constants.DEL_ZANCHENG_MESSAGE_ACTION);// 删除评价消息
		zcFriendMsgFilter.addAction(Constants.ZAN_ZANCHENG_MESSAGE_ACTION);// 赞评价消息
		registerReceiver(zcFriendMsgReceiver, zcFriendMsgFilter);

		payMsgFilter.addAction(Constants.WEIXIN_PAY_MESSAGE_ACTION);	// 支付消息
		payMsgFilter.addAction(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION);
		registerReceiver(payMsgReceiver, payMsgFilter);
		
		shopFilter.addAction(Constants.CANNEL_ORDER_MESSAGE_ACTION);
		shopFilter.addAction(Constants.CONFIG_ORDER_ACTION);
		shopFilter.addAction(Constants.FINISH_ORDER_ACTION);
		shopFilter.addAction(Constants.YAO_SUPRISE_MESSAGE_ACTION);
		shopFilter.addAction(Constants.SEND_SUPRISE_MESSAGE_ACTION);
		shopFilter.addAction(Constants.CONFIG_SUPRISE_ACTION);
		shopFilter.addAction(Constants.FINISH_SUPRISE_ACTION);
		shopFilter.addAction(Constants.WIFI_MDD_CONNECT_RESULT_ACTION);
		registerReceiver(shopReceiver, shopFilter);
		

		wifiAdmin = new WifiAdmin(this);
		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_shop);
		inflater = LayoutInflater.from(this);
		
		// Two entry paths. With a shopNo extra, views are bound and findShopByNo fills shop later.
		// Without one, the indexShop extra supplies shop and shopNo. On that path findViewById
		// must follow the shopNo assignment, because TypeGoodsAdapter receives shopNo there.
		shopNo = getIntent().getStringExtra("shopNo");
		if (BaseUtil.isEmpty(shopNo)) {
			isAutoOpenYao = getIntent().getBooleanExtra("isAutoOpenYao", false);
			shop = (PageIndexShop) getIntent().getSerializableExtra("indexShop");
			shopNo = shop.getShopNo();
			// Views must be bound before initView, which writes text and images into them.
			findViewById();
			initView();
		}else {
			findViewById();
			findShopByNo();
		}
		// Handler for three message kinds: SENSOR_SHAKE starts the shake flow, OPEN_YAO_WIN opens
		// the shake window, and MDD_AUTO_CHANGE advances the spread text.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case SENSOR_SHAKE:
					beginShakeSuprise();
					break;
				case OPEN_YAO_WIN:
					// Both branches pass the current BSSID and shop name; only the last flag
					// differs, taken from isBenDian.
					if (isBenDian) {// 当前门店是当前wifi信号的门店
						openYaoWindow(wifiAdmin.getBSSID(), shop.getName(), true);
					} else {
						openYaoWindow(wifiAdmin.getBSSID(), shop.getName(), false);
					}
					break;
				case Constants.MDD_AUTO_CHANGE:
					// Rotation example with three spread entries: successive ticks show entries 0,
					// 1 and 2, then index wraps to 0. An empty list leaves activeTxt on its
					// welcome text.
					if (!BaseUtil.isEmptyList(spreadList)) {
						activeTxt.next();
						activeTxt.setText(spreadList.get(index).getContent());
						index++;
						if (index == spreadList.size()) {
							index = 0;
						}
					}
					break;
				}
			};
		};
		// Set before the data loads start, so findTypeGoods responses are applied.
		isInView = true;
		changeTextColor(0);
		// The four loads run in parallel and each fills its own field. With no shop number, the
		// goods page shows the empty placeholder instead of a loader.
		if (!BaseUtil.isEmpty(shopNo)) {
			getMyShopOrders(shopNo);
			getMyShopSuprises(shopNo);
			findShopSpreadList(shopNo);
			findTypeGoods(shopNo);
		}else {
			baseLoad.setVisibility(View.GONE);
			visiableBaseDataNullBig(R.drawable.data_null_goods2, "商家正在麻利的上传商品呢~", false, "", 350);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume creates a fresh scheduler because onStop shuts the previous one down. The
		// shaken-today flag is recomputed here in case a shake happened elsewhere.
		isInView = true;
		isYaoGuo = false;
		startAutoChangeActive();
		if (shop != null && !BaseUtil.isEmpty(shop.getShopNo())) {
			if (!BaseUtil.isEmpty(util.getUserNo())) {
				isYaoGuo = SupriseDao.findYaoTimeByShopNo(util.getUserNo(), shop.getShopNo());
			} else {
				isYaoGuo = SupriseDao.findYaoTimeByShopNo(AndroidUtil.getPhoneIMEI(MiaodianDetailActivity.this), shop.getShopNo());
			}
        }
	};
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the rotation ticks while the page is hidden and cancels this context's pending
		// HTTP requests, so their callbacks do not run against a stopped screen.
		scheduledExecutorService.shutdown();
		HttpAsyncUtil.client.cancelRequests(this, true);
	};

	@Override
	protected void onDestroy() {
		// Receivers are unregistered before super.onDestroy. The util flags mark shop orders and
		// suprises as not loaded for the next shop page.
		if (payMsgReceiver != null) {unregisterReceiver(payMsgReceiver);}
		if (zcFriendMsgReceiver != null) {unregisterReceiver(zcFriendMsgReceiver);}
		if (shopReceiver != null) {unregisterReceiver(shopReceiver);}
		isInView = false;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		util.setIsLoadedShopOrder(false);
		util.setIsLoadedShopSuprise(false);
		super.onDestroy();
	};
	
	/**
	 * Decides what the WiFi strip shows. Example: shop macs [A, B] with B connected sets
	 * isBenDian, shows the SSID with wifi_1 and "换店". If nothing matches but mac A appears in
	 * localWifisMap, it shows A's SSID with wifi_0 and "连接". Only the first mac is checked for the
	 * connect offer. The wifiHd text doubles as the mode that gotoChangeShop reads.
	 */
	public void checkIsBenDianWifi() {
		if (wifiAdmin.checkWifiEnable()) {
			if (NetworkUtil.checkWifiIsConnect(this)) {
				if (!BaseUtil.isEmptyList(shop.getMacs())) {
					wifiLayout.setVisibility(View.VISIBLE);
					// The loop does not break, so every matching mac assigns the same shop to
					// MyApplication.shopIndex.
					for (PageIndexWifi p : shop.getMacs()) {
						if (p.getMac().equals(wifiAdmin.getBSSID())) {
							isBenDian = true;
							MyApplication.shopIndex = shop;
						}
					}
					if (isBenDian) {
						wifiLevel.setImageResource(R.drawable.wifi_1);
						wifiName.setText(wifiAdmin.getSsid());
						wifiHd.setText("换店");
					} else {
						if (WifiConnectUtil.localWifisMap.get(shop.getMacs().get(0).getMac()) != null) {
							wifiName.setText(shop.getMacs().get(0).getSsid());
							wifiLevel.setImageResource(R.drawable.wifi_0);
							wifiHd.setText("连接");
						} else {
							wifiLayout.setVisibility(View.GONE);
						}
					}
				} else {
					wifiLayout.setVisibility(View.GONE);
				}
			} else {
				if (!BaseUtil.isEmptyList(shop.getMacs())) {
					if (WifiConnectUtil.localWifisMap.get(shop.getMacs().get(0).getMac()) != null) {
						wifiLayout.setVisibility(View.VISIBLE);
						wifiName.setText(shop.getMacs().get(0).getSsid());
						wifiLevel.setImageResource(R.drawable.wifi_0);
						wifiHd.setText("连接");
					} else {
						wifiLayout.setVisibility(View.GONE);
					}
				} else {
					wifiLayout.setVisibility(View.GONE);
				}
			}
		} else {
			wifiLayout.setVisibility(View.GONE);
		}
	}

	private void startAutoChangeActive() {
		// A new executor each call, with a 1 second initial delay and a 5 second period. Ticks
		// land at about 1 s, 6 s, 11 s and so on after resume.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		index = 0;
		scheduledExecutorService.scheduleAtFixedRate(changTask, 1, 5, TimeUnit.SECONDS);
	}
	
	@Override
	protected void findViewById() {
		baseLoad = (LinearLayout) findViewById(R.id.base_load);
		initBaseDataNull();
		
		topLayout = (LinearLayout)findViewById(R.id.mdd_top_layout);
		orderCount = (TextView)findViewById(R.id.mdd_order_txt);
		supriseCount=(TextView)findViewById(R.id.mdd_suprise_txt);
		welName=(TextView)findViewById(R.id.mdd_shop_name);
		wifiLayout = (LinearLayout) findViewById(R.id.mdd_wifi_layout);
		wifiLevel = (ImageView) findViewById(R.id.mdd_wifi_level);
		wifiName=(TextView)findViewById(R.id.mdd_wifi_name);
		wifiHd=(TextView)findViewById(R.id.mdd_wifi_hd);
		wifiUp= (RelativeLayout) findViewById(R.id.mdd_wifi_up);
		wifiUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hdWindow != null && hdWindow.isShowing()) {
					hdWindow.dismiss();
				}
			}
		});
		
		tabcp = (Button)findViewById(R.id.mdd_btn_cp);
		tabtj = (Button)findViewById(R.id.mdd_btn_tj);
		tabsd = (Button)findViewById(R.id.mdd_btn_sd);
		viewPager = (MyViewPager) findViewById(R.id.mdd_viewpager);
		
		// 套餐，优惠
		tab1 = (LinearLayout) inflater.inflate(R.layout.tab_mdd_caipin, null);
		activeLayout = (LinearLayout) tab1.findViewById(R.id.tab_mdd_active_layout);
		activeTxt = (AutoTextView) tab1.findViewById(R.id.tab_mdd_active_txt);
		activeTxt.setText("~欢迎光临本店~");
		typeListView = (ListView) tab1.findViewById(R.id.tab_mdd_type_lv);
		typeAdapter = new GoodsTypeAdapter(this, typeGoods);
		typeListView.setAdapter(typeAdapter);
		// A category tap highlights it and replaces goods with that category's goods. typeGoods
		// must already be loaded for the position to be valid.
		typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				typeAdapter.setSelectedPosition(position);
				typeAdapter.notifyDataSetInvalidated();
				goods.clear();
				goods.addAll(typeGoods.get(position).getGoodsDTOs());
				updateTypeGoodsAdapter(goods);
			}
		});
		goodsListView = (ListView) tab1.findViewById(R.id.tab_mdd_goods_lv);
		typeGoodsAdapter = new TypeGoodsAdapter(this, shopNo, util.getPhoneWidth(), goods, util);
		goodsListView.setAdapter(typeGoodsAdapter);
		
		// 评论
		tab2 = (LinearLayout) inflater.inflate(R.layout.tab_mdd_zancheng, null);
		zanChengRrefresh = (PullToRefreshListView) tab2.findViewById(R.id.tab_mdd_zc_list);
		// A pull refreshes from page 1 with isPush true, which clears zcList once the response
		// succeeds. Without a network the spinner is closed right away.
		zanChengRrefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!NetworkUtil.isNetworkAvailable(MiaodianDetailActivity.this)) {
					zanChengRrefresh.onRefreshComplete();
					BasicDialog.showToast(MiaodianDetailActivity.this, "网络连接不可用，请稍后再试");
				} else {
					getShopFriendZanchengs(util.getUserNo(), true, 1);
				}
			}
		});
		zanChengListView = zanChengRrefresh.getRefreshableView();
		zcAdapter = new ZanchengAdapter(this, "3", zcList, util.getUserNo());
		zanChengListView.setAdapter(zcAdapter);
		// The row position indexes zcList directly; the detail screen gets the Zancheng object
		// with fromView "3".
		zanChengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("isOpenSoft", false);
				bundle.putString("subjectNo", "");
				bundle.putString("fromView", "3");
				bundle.putSerializable("zancheng", (Serializable) zcList.get(arg2));
				openActivity(ZanchengDetailActivity.class, bundle);
			}
		});
		
		// 商家
		tab3 = (LinearLayout) inflater.inflate(R.layout.tab_mdd_shop, null);
		scrollView = (ScrollView) tab3.findViewById(R.id.tab_mdd_shop_scrollview);
		shopLogo = (ImageView) tab3.findViewById(R.id.tab_mdd_shop_icon);
		shopName = (TextView) tab3.findViewById(R.id.tab_mdd_shop_name);
		shopAddress = (TextView) tab3.findViewById(R.id.tab_mdd_shop_address);
		distance = (TextView) tab3.findViewById(R.id.tab_mdd_shop_distance);
		xcTitle = (LinearLayout) tab3.findViewById(R.id.tab_mdd_shop_xc_title);
		gridview = (MyGridView) tab3.findViewById(R.id.tab_mdd_shop_xc);
		photoAdapter = new ShopXiangceAdapter(this, util.getPhoneWidth(), photoList);
		gridview.setAdapter(photoAdapter);
		// The viewer receives the whole photo list plus the tapped position as a string.
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent i = new Intent(MiaodianDetailActivity.this, ShopXiangceViewPagerActivity.class);
				i.putStringArrayListExtra("images", photoList);
				i.putExtra("position", position + "");
				startActivity(i);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			}
		});
		gridview.setFocusable(false);
		scrollView.smoothScrollTo(0, 20);
		
		views = new ArrayList<View>();
		views.add(tab1);
		views.add(tab2);
		views.add(tab3);
		
		viewpagerAdapter = new MyPagerAdapter(views);
		viewPager.setAdapter(viewpagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initView() {
		if (shop != null) {
			if (BaseUtil.isEmpty(shop.getName())) {
				welName.setText("欢迎光临");
			}else {
				welName.setText("欢迎光临" + shop.getName());
			}
			imageLoader.displayImage(HttpUtil.HEAD_URL + shop.getShopUrl() + "&flag=0", shopLogo, options);
			shopName.setText(shop.getName());
			shopAddress.setText(shop.getAddress());
			distance.setText(StringUtil.converToKilo(shop.getDistance()));
			checkIsBenDianWifi();
		}
	}
	
	/**
	 * 切换wifi
	 */
	public void cutWifi(){
		// Disconnects only when WiFi is currently connected.
		if(NetworkUtil.checkWifiIsConnect(this)){
			wifiAdmin.disconnectWifi();
		}
	}
	
	/**
	 * 点击切换wifi按钮
	 * @param v
	 */
	public void gotoChangeShop(View v) {
		// The label set by checkIsBenDianWifi selects the action. "连接" connects to the shop's
		// first mac using the password stored in localWifisMap; the loading dialog is dismissed by
		// the connect-result broadcast. Any other label opens the change-shop window and asks the
		// server about nearby networks. Example: scan results A, B, C while connected to B sends
		// macs [A, C].
		if ("连接".equals(wifiHd.getText().toString())) {
			if (!BaseUtil.isEmptyList(shop.getMacs())) {
				WifiDTO w = WifiConnectUtil.localWifisMap.get(shop.getMacs().get(0).getMac());
				if (w != null) {
					islianjieBtn = true;
					dialog = BasicDialog.loadDialog(this, "进店中...请稍后").getDialog();
					new WifiConnectUtil(this).asyncClickWifi(dialog, w, w.getPassword(), "miaodiandetail");
				} else {
					BasicDialog.showToast(this, "当前wifi信号差");
				}
			}
		} else {
			islianjieBtn = false;
			openHuandianWindow(wifiAdmin.getSsid());
			if (NetworkUtil.isNetworkAvailable(this)) {
				List<WifiDTO> all = WifiMgrConvert.convertWifiDTO(mWifiManager.getScanResults());
				FindNearWifiReq req = new FindNearWifiReq();
				List<String> macList = new ArrayList<String>();
				String mac = wifiAdmin.getBSSID();
				for (WifiDTO w : all) {
					if (!w.getMac().equals(mac)) {
						macList.add(w.getMac());
					}
				}
				req.setMacs(macList);
				// getHuandians receives hdWindow and nearList, which openHuandianWindow has just
				// created or refreshed.
				getHuandians(req, 1, hdWindow, nearList);
			}
		}
	}
	
	/**
	 * 连接指定wifi
	 * @param dto
	 */
	public void clickWifi(NearWifiDTO dto) {
		// Connects only to networks present in localWifisMap, using the password from the
		// nearby-shop entry rather than the local one.
		if (WifiConnectUtil.localWifisMap.get(dto.getMac()) != null) {
			dialog = BasicDialog.loadDialog(MiaodianDetailActivity.this, "进店中...请稍后").getDialog();
			new WifiConnectUtil(MiaodianDetailActivity.this).asyncClickWifi(dialog, WifiConnectUtil.localWifisMap.get(dto.getMac()), dto.getPassword(), "miaodiandetail");
		}
	}
	
	/**
	 * 生成订单
	 * @param deskNo
	 * @param totalMoney
	 */
	public void order (String deskNo, String totalMoney) {
		// Builds the order from the static BuyZhifuWindow.beforeBuyList, copying only goods number
		// and count. An empty totalMoney keeps the previous payMoney. An empty cart sends nothing
		// and shows a toast.
		orderReq = new AddShopOrderReq();
		orderReq.setDeskNo(deskNo);
		if (!BaseUtil.isEmpty(totalMoney)) {
			payMoney = Double.valueOf(totalMoney);
		}
		if (!BaseUtil.isEmptyList(BuyZhifuWindow.beforeBuyList)) {
			List<OrderGoodsDTO> dtos = new ArrayList<OrderGoodsDTO>();
			for (OrderGoodsBeforeDTO d : BuyZhifuWindow.beforeBuyList) {
				OrderGoodsDTO ogo = new OrderGoodsDTO();
				ogo.setGoodsNo(d.getGoodsNo());
				ogo.setCount(d.getCount());
				dtos.add(ogo);
			}
			orderReq.setGoodsDTOs(dtos);
			orderReq.setUserNo(util.getUserNo());
			orderReq.setShopNo(shop.getShopNo());
			addOrder(orderReq, payMoney);
		} else {
			BasicDialog.showToast(this, "没有商品");
		}
	}
	
	/**
	 * Clears the static count and price maps, the cart list and payMoney, then lets the pay window
	 * reset itself. Run only after the server accepted the order.
	 */
	public void orderSuccsee() {
		TypeGoodsAdapter.countMap.clear();
		TypeGoodsAdapter.priceMap.clear();
		typeGoodsAdapter.notifyDataSetChanged();
		BuyZhifuWindow.beforeBuyList.clear();
		payMoney = 0;
		if (buyZhifuWindow != null) {
			buyZhifuWindow.huifu();
		}
	}
	
	/**
	 * 下单失败
	 */
	public void orderFail(List<AddOrderResultDTO> list) {
		// Maps each rejected item's flag to a reason and attaches it to the cart item with the
		// same goods number. Example: flag "2" with remaining quantity 3 yields "剩余份数:3". An
		// unknown flag leaves the reason empty. The pay window then redraws the cart.
		for (AddOrderResultDTO a : list) {
			String reason = "";
			if ("1".equals(a.getFlag())) {
				reason = "商品不存在";
			} else if ("2".equals(a.getFlag())) {
				reason = "剩余份数:" + a.getRemainQuantity();
			} else if ("3".equals(a.getFlag())) {
				reason = "商品不在可购买时间内";
			}
			for (OrderGoodsBeforeDTO b : BuyZhifuWindow.beforeBuyList) {
				if (b.getGoodsNo().equals(a.getGoodsNo())) {
					b.setReason(reason);
					break;
				}
			}
		}
		if (buyZhifuWindow != null) {
			buyZhifuWindow.updateTypeAdapter(BuyZhifuWindow.beforeBuyList);
		}
	}
	
	/**
	 * 判断是否摇过，并打开摇一摇窗口
	 */
	public void openShakeWin(boolean isAuto) {
		// The DAO is queried only while the flag is still false. With isAuto true an
		// already-shaken state opens nothing; otherwise OPEN_YAO_WIN is sent through the handler
		// after an 80 ms delay.
		if (!isYaoGuo && shop != null && !BaseUtil.isEmpty(shop.getShopNo())) {
			if (!BaseUtil.isEmpty(util.getUserNo())) {
				isYaoGuo = SupriseDao.findYaoTimeByShopNo(util.getUserNo(), shop.getShopNo());
			} else {
				isYaoGuo = SupriseDao.findYaoTimeByShopNo(AndroidUtil.getPhoneIMEI(MiaodianDetailActivity.this), shop.getShopNo());
			}
		}
		if (isYaoGuo) {
			if (!isAuto) {
				openYaoGuoWindow();				// 打开摇过的今天摇果弹框
			}
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(OPEN_YAO_WIN);
				}
			}, 80);
		}
	}
	
	/**
	 * 点击跳转到附近
	 * @param v
	 */
	public void onClickNear(View v) {
		// Sets the global toolbar flag before launching TabBaseActivity.
		Constants.TOOLBAR_FLAG = "miaodian";
		Intent intent = new Intent(this, TabBaseActivity.class);
		startActivity(intent);
	}

	/**
	 * 跳转到我的订单界面
	 * @param v
	 */
	public void gotoOrder(View v) {
		// When logged out, the return target is recorded in MyApplication.mapClass before the
		// login screen opens. When logged in, the window opens first and the refresh updates it if
		// it is still showing.
		if (!util.getIsLogin()) {
			MyApplication.mapClass.put("toActivity", MiaodianDetailActivity.class);
			openLoginActivity();
			return;
		} else {
			openShopOrderWindow();
			getMyShopOrders(shop.getShopNo());
		}
	}

	/**
	 * 跳转到超赞界面
	 * @param v
	 */
	public void gotoSuprise(View v) {
		// Same login redirect as gotoOrder. getMyShopSuprises refreshes ssWindow only while it is
		// showing, so the window is opened before the request.
		if (!util.getIsLogin()) {
			MyApplication.mapClass.put("toActivity", MiaodianDetailActivity.class);
			openLoginActivity();
			return;
		} else {
			openShopSupriseWindow();
			getMyShopSuprises(shop.getShopNo());
		}
	}

	/**
	 * 跳转到菜品界面
	 * @param v
	 */
	public void gotoCaipin(View v) {
		// Reopens the pay window with the amount saved when the user left this page, if there is
		// one.
		changeTextColor(0);
		if (!BaseUtil.isEmpty(tempMoney)) {
			openBuyZhifuWindow(Double.valueOf(tempMoney));
		}
		viewPager.setCurrentItem(0, true);
	}
	
	/**
	 * 跳转到赞橙界面界面
	 * @param v
	 */
	public void gotoZanCheng(View v) {
		// Saves the pay window's current amount before dismissing it, so gotoCaipin can restore
		// it.
		changeTextColor(1);
		if (buyZhifuWindow != null && buyZhifuWindow.isShowing()){
			tempMoney = buyZhifuWindow.getCurrentMoney();
			buyZhifuWindow.dismiss();
		}
		viewPager.setCurrentItem(1, true);
	}
	
	/**
	 * 跳转到商家界面
	 * @param v
	 */
	public void gotoShop(View v) {
		changeTextColor(2);
		if (buyZhifuWindow != null && buyZhifuWindow.isShowing()){
			tempMoney = buyZhifuWindow.getCurrentMoney();
			buyZhifuWindow.dismiss();
		}
		viewPager.setCurrentItem(2, true);
	}
	
	/**
	 * Resets all three tabs to the default color, then highlights one. Any index other than 0 or 1
	 * highlights the third tab.
	 */
	private void changeTextColor(int index) {
		tabcp.setTextColor(getResources().getColor(R.color.color_hei));
		tabtj.setTextColor(getResources().getColor(R.color.color_hei));
		tabsd.setTextColor(getResources().getColor(R.color.color_hei));
		if (index == 0) {
			tabcp.setTextColor(getResources().getColor(R.color.color_yellow));
		} else if (index == 1) {
			tabtj.setTextColor(getResources().getColor(R.color.color_yellow));
		} else {
			tabsd.setTextColor(getResources().getColor(R.color.color_yellow));
		}
	}
	
	/**
	 * 跳转到优惠信息界面
	 * @param v
	 */
	public void onClickActivce(View v) {
		// Does nothing until findShopSpreadList has filled spreadList.
		if (!BaseUtil.isEmptyList(spreadList)) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("spreadList", spreadList);
			openActivity(ShopActiveActivity.class, bundle);
		}
	}
	
	/**
	 * 跳转到发布赞橙界面
	 * @param v
	 */
	public void gotoFabuZancheng(View v) {
		// shop is stored in MyApplication.shopMap even when the user is sent to log in first.
		MyApplication.shopMap.put("shop", shop);
		if (!util.getIsLogin()) {
			MyApplication.mapClass.put("toActivity", ZanchengFabuActivity.class);
			openLoginActivity();
			return;
		}
		photoDialog = BasicDialog.showPhotoDialog(this, photoOnClick).getDialog();
		photoDialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful result opens ZanchengFabuActivity with shop and finishes this page. The
		// LOOK_PHOTO request also saves the photo locally first.
		if (resultCode == RESULT_OK) {
			if (Constants.LOOK_PHOTO == requestCode) {
				savePhotoTolocal();
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("shop", shop);
			openActivity(ZanchengFabuActivity.class, bundle);
			finish();
		}
	}
	
	public void openDeskBuyWindow(String money) {
		// Refreshes the goods list, reuses one desk window, and dims the background to 0.4 until
		// that window is dismissed.
		typeGoodsAdapter.notifyDataSetChanged();
		if (buyDeskNoWindow == null) {
			buyDeskNoWindow = new BuyDeskWindow(this);
		}
		buyDeskNoWindow.updateMoney(money);
		buyDeskNoWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		buyDeskNoWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		buyDeskNoWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
		buyDeskNoWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		setBackgroundAlpha(0.4f);
	};
	
	public void openBuyZhifuWindow(double m) {
		// The window is created once with the shop name. Its amount is updated on every call, but
		// it is shown only when isOpen is false; the dismiss listener restores full alpha and
		// clears isOpen.
		if (buyZhifuWindow == null) {
			buyZhifuWindow = new BuyZhifuWindow(this, shop.getName());
		}
		buyZhifuWindow.updateEditMoney(m);
		if (!isOpen) {
			buyZhifuWindow.showAtLocation(popIndex, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			buyZhifuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					setBackgroundAlpha(1f);
					isOpen = false;
				}
			});
		}
		isOpen = true;
	}
	
	public void closeBuyZhifuWindow() {
		if (buyZhifuWindow != null && buyZhifuWindow.isShowing()){
			buyZhifuWindow.dismiss();
		}
	}
	
	public void updateMoney(int count, double m) {
		// Forwards a count and amount to the pay window; it has no effect before that window
		// exists.
		if (buyZhifuWindow != null) {
			buyZhifuWindow.updateTotalMoney(count, m);
		}
	}
	
	public void updateBuyMoney() {
		if (typeGoodsAdapter != null) {
			typeGoodsAdapter.updateBuyMoney();
		}
	}
	
	/**
	 * 下单先登录
	 */
	public void checkLoginByBuyGoods() {
		// Records this page as the return target, then opens login.
		MyApplication.mapClass.put("toActivity", MiaodianDetailActivity.class);
		openLoginActivity();
	}
	
	/**
	 * 打开换店弹框
	 * @param ssid
	 */
	private void openHuandianWindow(String ssid) {
		// wifiUp is shown as an overlay while the window is up; tapping it dismisses the window,
		// and the dismiss listener hides it again and restores alpha.
		wifiUp.setVisibility(View.VISIBLE);
		if (hdWindow == null) {
			// The window is built once; later calls refresh it with nearList and the current
			// BSSID, SSID and shopNo.
			hdWindow = new WifiHuandianWindow(this, shopNo, ssid, nearList);
		}
		hdWindow.updateData(nearList, wifiAdmin.getBSSID(), wifiAdmin.getSsid(), shopNo);
		hdWindow.showAsDropDown(topLayout, 0, 0);
		hdWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
				wifiUp.setVisibility(View.GONE);
			}
		});
		setBackgroundAlpha(0.4f);
	}
	
	public void updateHuandianAdapter(String mac, String shopNo) {
		
	}
	
	/**
	 * 打开超赞窗口
	 */
	private void openShopSupriseWindow() {
		// Built once around supriseList. The flag passed along comes from shop.isHadSurprised, or
		// false when shop is null.
		if (ssWindow == null) {
			ssWindow = new ShopSupriseWindow(MiaodianDetailActivity.this, supriseList);
		}
		if (shop != null) {
			ssWindow.updateData(supriseList, isBenDian, shop.isHadSurprised());
		} else {
			ssWindow.updateData(supriseList, isBenDian, false);
		}
		ssWindow.showAtLocation(popIndex, Gravity.CENTER, 0, 0);
		ssWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1f);
			}
		});
		setBackgroundAlpha(0.4f);
	}
	
	/**
	 * 点击电话按钮
	 * @param v
	 */
	public void onClickTelPhone(View v) {
		// Comma-separated numbers become separate dialog entries. Example: a phone value with two
		// numbers fills telArr[0] and telArr[1].
		String phone = shop.getTelPhone();
		if (BaseUtil.isEmpty(phone)) {
			BasicDialog.showToast(this, "对不起，没有商家联系方式");
		} else {
			telArr = phone.split(",");
			telDialog = BasicDialog.showShopTelDialog(this, telOnClick, telArr).getDialog();
			telDialog.show();
		}
	}
	
	/**
	 * Each row dismisses the dialog, then dials the number at index 0 or 1 of telArr.
	 */
	public View.OnClickListener telOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_tel_one_layout:
				telDialog.dismiss();
				telPhone(telArr[0]);
				break;
			case R.id.shop_tel_two_layout:
				telDialog.dismiss();
				telPhone(telArr[1]);
				break;
			}
		}
	};
	
	/**
	 * 拨打电话
	 * @param p
	 */
	public void telPhone(String p) {
		// ACTION_CALL dials immediately instead of opening the dialer, which Android allows only
		// with call permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + p));
		startActivity(intent);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		// Example: first visible row 10 with 7 rows visible gives lastItem 17.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The load-more footer shows when scrolling stops, more pages exist, lastItem equals
			// the adapter count plus one extra row, and at least pageSize rows are visible.
			// Example: 15 items with lastItem 16 shows it.
			if (isLoad && lastItem == (zcAdapter.getCount() + 1) && lastItem >= pageSize) {
				loadMoreLayout.setVisibility(View.VISIBLE);
				loadMoreTxt.setVisibility(View.VISIBLE);
				loadMorePro.setVisibility(View.GONE);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int index) {
		// Pages load lazily: each one fetches only when its list is empty and a shop number
		// exists. The Zancheng page also needs a logged-in user, and the photo title hides when
		// there is no shop.
		goneBaseDataNull();
		if (index == 0) {
			if (BaseUtil.isEmptyList(typeGoods)) {
				if (BaseUtil.isEmpty(shopNo)) {
					visiableBaseDataNullBig(R.drawable.data_null_goods2, "商家正在麻利的上传商品呢~", false, "", 350);
				} else {
					findTypeGoods(shopNo);
				}
			} else {
				baseLoad.setVisibility(View.GONE);
			}
		} else if (index == 1) {
			if (BaseUtil.isEmptyList(zcList)) {
				if (BaseUtil.isEmpty(shopNo)) {
					visiableBaseDataNullBig(R.drawable.data_null_zc2, "把店内的美食分享给你的好友", false, "", 350);
				} else {
					if (util.getIsLogin()) {
						getShopFriendZanchengs(util.getUserNo(), false, 1);
					}
				}
			}
		} else if(index == 2) {
			if (BaseUtil.isEmptyList(photoList)) {
				if (BaseUtil.isEmpty(shopNo)) {
					xcTitle.setVisibility(View.GONE);
				} else {
					findShopPhotos();
				}
			}
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Back first collapses the pay window's inner view, then closes that window, then the pay
		// window inherited from the base class, and finishes the activity only when no window is
		// open.
		if (buyZhifuWindow != null && buyZhifuWindow.isShowing()) {
			if (buyZhifuWindow.isVisable()) {
				buyZhifuWindow.goneView();
			} else {
				buyZhifuWindow.dismiss();
			}
		} else if (payWindow != null && payWindow.isShowing()) {
			payWindow.dismiss();
		} else {
			finish();
		}
	};
	
	///////////*********************定义Receiver*********************///////////////
	
	private BroadcastReceiver zcFriendMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only messages with flag "3" are handled. A delete removes the first Zancheng with
			// that number, redraws the list and calls getZanchengNewPicture.
			if(intent.getAction().equals(Constants.DEL_ZANCHENG_MESSAGE_ACTION)){			// 收到删除赞橙
				String flag = intent.getStringExtra("flag");
				final String no = intent.getStringExtra("no");
				if ("3".equals(flag)) {
					if (!BaseUtil.isEmptyList(zcList)) {
						Iterator<Zancheng> it = zcList.iterator();
						Zancheng d = null;
						while (it.hasNext()) {
							d = it.next();
							if (d.getNo().equals(no)) {
								it.remove();
								break;
							}
						}
						updateZanChengAdapter(zcList);
					}
					getZanchengNewPicture();
				}
			} else if(intent.getAction().equals(Constants.ZAN_ZANCHENG_MESSAGE_ACTION)){			// 收到赞赞橙
				String flag = intent.getStringExtra("flag");
				final String no = intent.getStringExtra("no");
				final String type = intent.getStringExtra("type");
				if ("3".equals(flag)) {
					// Type "1" increments the review count and any other type the praise count,
					// treating null as 0. Example: null becomes 1 and 4 becomes 5. Only the
					// matching row is redrawn in place.
					for (Zancheng d : zcList) {
						if (d.getNo().equals(no)) {
							if ("1".equals(type)) {
								if (d.getReviewCnt() != null) {
									d.setReviewCnt(d.getReviewCnt() + 1);
								}else {
									d.setReviewCnt(1);
								}
								zcAdapter.updateItemData(zanChengListView, no, type, d.getReviewCnt());
							}else {
								if (d.getPraiseCnt() != null) {
									d.setPraiseCnt(d.getPraiseCnt() + 1);
								}else {
									d.setPraiseCnt(1);
								}
								zcAdapter.updateItemData(zanChengListView, no, type, d.getPraiseCnt());
							}
						}
					}
				}
			}
		}
	};
	
	private BroadcastReceiver payMsgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The result string is parsed by PayResult. Status "9000" asks the server for the
			// order's pay state and marks the matching local order state "2"; status "6001" shows
			// a failure toast; other statuses do nothing.
			if(intent.getAction().equals(Constants.ZHIFUBAO_PAY_MESSAGE_ACTION)){
				String res = intent.getStringExtra("msg");
				final String orderNo = intent.getStringExtra("orderNo");
				PayResult payResult = new PayResult(res);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					getCommonPayState(HttpApi.ALI_PAY_STATE_URL, orderNo);
				} else if (TextUtils.equals(resultStatus, "6001")) {
					BasicDialog.showToast(MiaodianDetailActivity.this, "支付失败");
				}
				
				// 更新状态
				if (TextUtils.equals(resultStatus, "9000")) {
					for (ShopOrderView sov : orderList) {
						if (orderNo.equals(sov.getNo())) {
							sov.setState("2");
							break;
						}
					}
				}
				
			} else if(intent.getAction().equals(Constants.WEIXIN_PAY_MESSAGE_ACTION)){
				String code = intent.getStringExtra("code");
				// The code extra is parsed as an integer. Code 0 queries the pay state using
				// util's temporary order number, marks that order "2", and only then clears the
				// number, so the order of these steps matters.
				switch (Integer.valueOf(code)) {
				case -2:	// 用户取消
					BasicDialog.showToast(MiaodianDetailActivity.this, "您已取消支付");
					break;
				case -1:
					BasicDialog.showToast(MiaodianDetailActivity.this, "支付失败");
					break;
				case 0:		// 支付成功
					getCommonPayState(HttpApi.WX_PAY_STATE_URL, util.getTempOrderNo());
					// 更新状态
					for (ShopOrderView sov : orderList) {
						if (util.getTempOrderNo().equals(sov.getNo())) {
							sov.setState("2");
							break;
						}
					}
					// 状态已更新
					util.setTempOrderNo("");
					break;
				default:
					BasicDialog.showToast(MiaodianDetailActivity.this, "支付失败");
					break;
				}
			}
		}
	};
	
	private BroadcastReceiver shopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constants.CANNEL_ORDER_MESSAGE_ACTION)){
				String flag = intent.getStringExtra("flag");
				final String orderNo = intent.getStringExtra("orderNo");
				// A cancel with flag "3" removes the order from orderList only while the order
				// window is showing. The badge count is decremented but never below zero. Example:
				// count 1 becomes 0 and hides the badge.
				if ("3".equals(flag)) {
					if (soWindow != null && soWindow.isShowing()) {
						Iterator<ShopOrderView> it = orderList.iterator();
						ShopOrderView sov = null;
						while (it.hasNext()) {
							sov = it.next();
							if (orderNo.equals(sov.getNo())) {
								it.remove();
								break;
							}
						}
						// 更新window数据
						soWindow.updateData(orderList);
					}
					int count = util.getShopOrderCount();
					if (count > 0) {
						count -= 1;
						util.setShopOrderCount(count);
						if (count == 0) {
							orderCount.setVisibility(View.GONE);
						} else {
							orderCount.setText("" + count);
						}
					}
				}
			}else if (intent.getAction().equals(Constants.CONFIG_ORDER_ACTION)) {
				String orderNo = intent.getStringExtra("orderNo");
				// Confirm and finish messages only change local states, to "3" and "9"
				// respectively, and stop at the first match.
				for (ShopOrderView v : orderList) {
					if (orderNo.equals(v.getNo())) {
						v.setState("3");
						break;
					}
				}
			} else if (intent.getAction().equals(Constants.FINISH_ORDER_ACTION)) {
				String orderNo = intent.getStringExtra("orderNo");
				for (ShopOrderView v : orderList) {
					if (orderNo.equals(v.getNo())) {
						v.setState("9");
						break;
					}
				}
			}else if (intent.getAction().equals(Constants.YAO_SUPRISE_MESSAGE_ACTION)) {	// 摇一摇消息
				// A shake marks suprises as not loaded in util and bumps the badge count by one
				// without refetching.
				util.setIsLoadedShopSuprise(false);
				util.setShopSupriseCount(util.getShopSupriseCount() + 1);
				supriseCount.setVisibility(View.VISIBLE);
				supriseCount.setText("" + util.getShopSupriseCount());
			} else if (intent.getAction().equals(Constants.SEND_SUPRISE_MESSAGE_ACTION)) {	// 赠送超赞
				String no = intent.getStringExtra("no");
				// Send and confirm messages set the state to "1" or "2" in both the list and
				// SupriseDao, but only while supriseList is non-empty.
				if (!BaseUtil.isEmptyList(supriseList)) {
					for (Suprise v : supriseList) {
						if (no.equals(v.getNo())) {
							v.setState("1");
							break;
						}
					}
					SupriseDao.updateSupriseState(no, "1");
				}
			} else if (intent.getAction().equals(Constants.CONFIG_SUPRISE_ACTION)) {	// 收到超赞
				String no = intent.getStringExtra("no");
				if (!BaseUtil.isEmptyList(supriseList)) {
					for (Suprise v : supriseList) {
						if (no.equals(v.getNo())) {
							v.setState("2");
							break;
						}
					}
					SupriseDao.updateSupriseState(no, "2");
				}
			} else if (intent.getAction().equals(Constants.FINISH_SUPRISE_ACTION)) {	// 领取超赞
				String no = intent.getStringExtra("no");
				if (!BaseUtil.isEmptyList(supriseList)) {
					// Removes the collected suprise, recomputes the badge from the list size,
					// closes both scan windows and stores state "3". Example: removing the last
					// item sets the count to 0 and hides the badge.
					Iterator<Suprise> it = supriseList.iterator();
					while (it.hasNext()) {
						Suprise s = it.next();
						if (no.equals(s.getNo())) {
							it.remove();
							break;
						}
					}
					if (BaseUtil.isEmptyList(supriseList)) {
						util.setShopSupriseCount(0);
						supriseCount.setVisibility(View.GONE);
						supriseCount.setText("" + util.getShopSupriseCount());
					} else {
						util.setShopSupriseCount(supriseList.size());
						supriseCount.setVisibility(View.VISIBLE);
						supriseCount.setText("" + supriseList.size());
					}
					closeSupriseSaoWindow();
					closeSupriseSaoDuihuanWindow();
					SupriseDao.updateSupriseState(no, "3");
					BasicDialog.showCenterToast(MiaodianDetailActivity.this, "兑换成功");
				}
			} else if (intent.getAction().equals(Constants.WIFI_MDD_CONNECT_RESULT_ACTION)) {	/* 连接wifi结果 */
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String result = intent.getStringExtra("result");
				// Any result other than "0" is handled as connected. If the mac maps to a known
				// shop that differs from the current one, shopNo switches and all four loads run
				// again. shop is then replaced, the views are refreshed, and the shake window
				// opens automatically when shop.isHadSurprised is true.
				if (!"0".equals(result)) {
					String mac = intent.getStringExtra("mac");
					if (hdWindow != null && hdWindow.isShowing()) {
						hdWindow.dismiss();
					}
					wifiLevel.setImageResource(R.drawable.wifi_1);
					wifiHd.setText("换店");
					BasicDialog.showToast(MiaodianDetailActivity.this, "连接成功");
					if (MyApplication.shopIndexMap.get(mac) != null) {
						isBenDian = true;
						MyApplication.shopIndex = MyApplication.shopIndexMap.get(mac);
						if (shop != null && MyApplication.shopIndex != null && !shop.getShopNo().equals(MyApplication.shopIndex.getShopNo())) {
							shopNo = MyApplication.shopIndex.getShopNo();
							getMyShopOrders(shopNo);
							getMyShopSuprises(shopNo);
							findShopSpreadList(shopNo);
							findTypeGoods(shopNo);
						}
						shop = MyApplication.shopIndex;
						initView();
						if (shop.isHadSurprised()) {
							openShakeWin(true);// 摇一摇
						}
					}
				} else {
					// A failure reopens the change-shop window only when the attempt started from
					// the connect button.
					if (islianjieBtn) {
						openHuandianWindow(wifiAdmin.getSsid());
					}
					BasicDialog.showToast(MiaodianDetailActivity.this, "没连上，再试试");
				}
			}
		}
	};

	/**
	 * 查询活动信息
	 */
	public void findShopSpreadList (String no) {
		// Fetches the first 20 spread entries. A successful response replaces spreadList and
		// resets index, so rotation restarts at the first entry. An empty result hides the banner.
		FindShopSpreadReq req = new FindShopSpreadReq();
		req.setShopNo(no);
		req.setPageIndex(1);
		req.setPageSize(20);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_SPREAD, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindShopSpreadRes res = GsonUtil.jsonStrToBean(s, FindShopSpreadRes.class);
				if (res.getCode() == 0) {
					List<ShopSpreadDTO> list = res.getShopSpreads().getItems();
					spreadList.clear();
					index = 0;
					if (!BaseUtil.isEmptyList(list)) {
						activeLayout.setVisibility(View.VISIBLE);
						spreadList.addAll(list);
					} else {
						activeLayout.setVisibility(View.GONE);
					}
				}
			}
		});
	}
	
	/**
	 * 查询菜品列表
	 * @param shopNo
	 */
	public void findTypeGoods(String shopNo) {
		// Shows the loader, which onFinish hides on every outcome. A successful response is
		// applied only while isInView; it replaces typeGoods, selects category 0 and shows that
		// category's goods. Any other outcome shows the empty placeholder.
		baseLoad.setVisibility(View.VISIBLE);
		FindGoodsCatetoryListReq req = new FindGoodsCatetoryListReq();
		req.setShopNo(shopNo);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_GOODS_TYPE_LIST_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindGoodsCatetoryListRes res = GsonUtil.jsonStrToBean(s, FindGoodsCatetoryListRes.class);
				if (res.getCode() == 0 && isInView) {
					if (!BaseUtil.isEmptyList(res.getDtos())) {
						goneBaseDataNull();
						typeGoods.clear();
						typeGoods.addAll(res.getDtos());
						updateTypeAdapter(typeGoods);
						typeAdapter.setSelectedPosition(0);
						goods.clear();
						goods.addAll(res.getDtos().get(0).getGoodsDTOs());
						updateTypeGoodsAdapter(goods);
					} else {
						visiableBaseDataNullBig(R.drawable.data_null_goods2, "商家正在麻利的上传商品呢~", false, "", 350);
					}
				} else {
					visiableBaseDataNullBig(R.drawable.data_null_goods2, "商家正在麻利的上传商品呢~", false, "", 350);
				}
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				baseLoad.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 更新类型
	 * @param list
	 */
	public void updateTypeAdapter(List<GoodsTypeDTO> list) {
		// The adapter is set again before notifying, which also resets the list's scroll position.
		if (typeListView != null) {
			typeAdapter.adapterUpdata(list);
			typeListView.setAdapter(typeAdapter);
			typeAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新类型GoodsAdapter
	 * @param list
	 */
	public void updateTypeGoodsAdapter(List<ShopGoods> list) {
		// Same refresh pattern as updateTypeAdapter, for the goods list.
		if (goodsListView != null) {
			typeGoodsAdapter.adapterUpdata(list);
			goodsListView.setAdapter(typeGoodsAdapter);
			typeGoodsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获得店铺赞橙
	 * @param userNo
	 * @param isPush
	 * @param index
	 */
	private void getShopFriendZanchengs(String userNo, final boolean isPush, final int index) {
		// The full-page loader shows only for a first-page load that is not a pull refresh. The
		// request also carries the shop's WiFi shop number.
		if (!isPush && index == 1) {
			baseLoad.setVisibility(View.VISIBLE);
		}
		PageShopFriendSubjectReq req = new PageShopFriendSubjectReq();
		req.setPageIndex(index);
		req.setPageSize(pageSize);
		req.setUserNo(userNo);
		req.setShopNo(shopNo);
		req.setWifiShopNo(shop.getShopWifiNo());
		
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_FRIEND_CHENG, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				PageShopFriendSubjectRes res = GsonUtil.jsonStrToBean(s, PageShopFriendSubjectRes.class);
				if (res.getCode() == 0) {
					// Paging example with 40 items in total and pageSize 15: page 1 returns 15,
					// and 40 > 15 with a full page sets pageIndex to 2 and isLoad true. A later
					// page returning 10 leaves 40 items, so isLoad becomes false. An empty page
					// shows the placeholder and leaves isLoad as it was.
					if (isPush) {
						pageIndex = 1;
						zcList.clear();
					} else {
						pageIndex = index;
					}
					if (res.getList() != null) {
						if (!BaseUtil.isEmptyList(res.getList().getItems())) {
							goneBaseDataNull();
							zcList.addAll(res.getList().getItems());
							if (res.getList().getTotalCount() > zcList.size() && res.getList().getItems().size() >= pageSize) {
								pageIndex++;
								isLoad = true;
							}else {
								isLoad = false;
							}
						}else {
							visiableBaseDataNullBig(R.drawable.data_null_zc2, "把店内的美食分享给你的好友", false, "", 350);
						}
					}else {
						visiableBaseDataNullBig(R.drawable.data_null_zc2, "把店内的美食分享给你的好友", false, "", 350);
					}
					updateZanChengAdapter(zcList);
				} else {
					visiableBaseDataNullBig(R.drawable.data_null_zc2, "把店内的美食分享给你的好友", false, "", 350);
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				BasicDialog.showToast(MiaodianDetailActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish always ends the pull spinner and hides the loader, whatever the
				// outcome.
				zanChengRrefresh.onRefreshComplete();
				baseLoad.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 更新赞橙数据
	 * @param list
	 */
	public void updateZanChengAdapter(List<Zancheng> list) {
		if (zanChengListView != null) {
			zcAdapter.adapterUpdata(list, util.getUserNo());
			zanChengListView.setAdapter(zcAdapter);
			zcAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 查询商家相册
	 */
	public void findShopPhotos() {
		// Appends photos rather than replacing them; onPageSelected calls this only while
		// photoList is empty. The album title shows only when photos arrived.
		baseLoad.setVisibility(View.VISIBLE);
		GetShopPhotosReq req = new GetShopPhotosReq();
		req.setShopNo(shopNo);
		req.setPageIndex(1);
		req.setPageSize(20);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_PHOTOS_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				GetShopPhotosRes res = GsonUtil.jsonStrToBean(s, GetShopPhotosRes.class);
				if (res.getCode() == 0) {
					if (res.getPs() != null) {
						if (!BaseUtil.isEmptyList(res.getPs().getItems())) {
							goneBaseDataNull();
							photoList.addAll(res.getPs().getItems());
							updateShopPhotoAdapter(photoList);
							xcTitle.setVisibility(View.VISIBLE);
						}else {
							xcTitle.setVisibility(View.GONE);
						}
					}else {
						xcTitle.setVisibility(View.GONE);
					}
				} else {
					xcTitle.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				BasicDialog.showToast(MiaodianDetailActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				baseLoad.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * 更新店铺相册
	 * @param list
	 */
	public void updateShopPhotoAdapter(ArrayList<String> list) {
		// After the adapter is set, setGridViewHeight sizes the grid to its content inside the
		// ScrollView, then the adapter is notified.
		if (gridview != null) {
			photoAdapter.adapterUpdata(list);
			gridview.setAdapter(photoAdapter);
			setGridViewHeight(gridview);
			photoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 下单
	 * @param req
	 */
	public void addOrder(AddShopOrderReq req, final double money) {
		// Stamps the request with the current time. An empty goodsResDTOs list means the order was
		// accepted: the badge count rises, the pay window opens with the new order number, and
		// orderSuccsee clears the cart. A non-empty list goes to orderFail. The dialog closes in
		// onFinish.
		dialog = BasicDialog.loadDialog(MiaodianDetailActivity.this, "正在下单").getDialog();
		dialog.show();
		req.setTaskDate(new Date());
		HttpAsyncUtil.postJsonStr(this, HttpApi.ADD_ORDER_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, String s) {
				super.onSuccess(arg0, s);
				AddShopOrderRes res = GsonUtil.jsonStrToBean(s, AddShopOrderRes.class);
				if (res.getCode() == 0) {
					if (BaseUtil.isEmptyList(res.getGoodsResDTOs())) {				// 下单成功
						if (buyZhifuWindow != null && buyZhifuWindow.isShowing()) {
							buyZhifuWindow.dismiss();
						}
						util.setShopOrderCount(util.getShopOrderCount() + 1);
						util.setIsLoadedShopOrder(false);
						orderCount.setVisibility(View.VISIBLE);
						orderCount.setText("" + util.getShopOrderCount());
						openPayWindow(res.getOrderNo(), "1", money);
						orderSuccsee();
					} else {// 商品不存在，剩余份数
						orderFail(res.getGoodsResDTOs());
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				BasicDialog.showToast(MiaodianDetailActivity.this, "网络异常");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 获得我的某家店铺的所有订单
	 * @param shopNo
	 */
	private void getMyShopOrders(final String shopNo) {
		// A successful non-empty response replaces orderList, refreshes the order window if it is
		// showing, and sets the badge. An empty response hides the badge. In both cases util
		// stores orderList.size() and marks orders loaded; a failure resets them.
		GetMyOrderInShopReq req = new GetMyOrderInShopReq();
		req.setUserNo(util.getUserNo());
		req.setShopNo(shopNo);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_ORDER_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				GetMyOrderInShopRes res = GsonUtil.jsonStrToBean(s, GetMyOrderInShopRes.class);
				if (res.getCode() == 0) {
					if (!BaseUtil.isEmptyList(res.getDtos())) {
						orderList.clear();
						orderList.addAll(res.getDtos());
						if (soWindow != null && soWindow.isShowing()) {
							soWindow.updateData(orderList);
						}
						orderCount.setVisibility(View.VISIBLE);
						orderCount.setText("" + orderList.size());
					} else {
						orderCount.setVisibility(View.GONE);
					}
					util.setShopOrderCount(orderList.size());
					util.setIsLoadedShopOrder(true);
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				util.setShopOrderCount(0);
				util.setIsLoadedShopOrder(false);
				BasicDialog.showToast(MiaodianDetailActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 获得我的某家店铺的超赞
	 * @param shopNo
	 */
	private void getMyShopSuprises(final String shopNo) {
		// Mirrors getMyShopOrders for suprises. When ssWindow is showing it is refreshed with
		// isBenDian and the shop's surprised flag, and util keeps supriseList.size() and the
		// loaded mark.
		GetMySupriseInShopReq req = new GetMySupriseInShopReq();
		req.setUserNo(util.getUserNo());
		req.setShopNo(shopNo);
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_SUPRISE_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				GetMySupriseInShopRes res = GsonUtil.jsonStrToBean(s, GetMySupriseInShopRes.class);
				if (res.getCode() == 0) {
					if (!BaseUtil.isEmptyList(res.getDtos())) {
						supriseList.clear();
						supriseList.addAll(res.getDtos());
						
						if (ssWindow != null && ssWindow.isShowing()) {
							if (shop != null) {
								ssWindow.updateData(supriseList, isBenDian, shop.isHadSurprised());
							} else {
								ssWindow.updateData(supriseList, isBenDian, false);
							}
						}
						
						supriseCount.setVisibility(View.VISIBLE);
						supriseCount.setText("" + supriseList.size());
					} else {
						supriseCount.setVisibility(View.GONE);
					}
					util.setShopSupriseCount(supriseList.size());
					util.setIsLoadedShopSuprise(true);
				}
			}
			
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				util.setShopSupriseCount(0);
				util.setIsLoadedShopSuprise(false);
				BasicDialog.showToast(MiaodianDetailActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 根据商家号查询商家信息
	 */
	private void findShopByNo() {
		// Latitude and longitude are parsed from util's stored strings. A successful response
		// copies the listed fields into the existing shop object instead of replacing it, then
		// calls initView; the dialog closes in onFinish.
		dialog = BasicDialog.loadDialog(this, "正在加载").getDialog();
		dialog.show();
		FindShopByNoReq req = new FindShopByNoReq();
		req.setShopNo(shopNo);
		req.setUserNo(util.getUserNo());
		req.setLatitude(Double.valueOf(util.getLat()));
		req.setLongitude(Double.valueOf(util.getLont()));
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_INDEX_FIND_URL, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String s) {
				super.onSuccess(s);
				FindShopByNoRes res = GsonUtil.jsonStrToBean(s, FindShopByNoRes.class);
				if (res.getCode() == 0) {
					PageIndexShop index = res.getIndex();
					shop.setShopNo(index.getShopNo());
					shop.setName(index.getName());
					shop.setShopUrl(index.getShopUrl());
					shop.setTelPhone(index.getTelPhone());
					shop.setDistance(index.getDistance());
					shop.setStreet(index.getStreet());
					shop.setAddress(index.getAddress());
					shop.setShopWifiNo(index.getShopWifiNo());
					shop.setMacs(index.getMacs());
					shop.setZanCount(index.getZanCount());
					shop.setZanImgs(index.getZanImgs());
					shop.setActivityLatestContent(index.getActivityLatestContent());
					
					initView();
				}
			}
			@Override
			public void onFailure(Throwable throwable, String s) {
				super.onFailure(throwable, s);
				BasicDialog.showToast(MiaodianDetailActivity.this, "网络出错啦");
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
	
}
