/*
 * Shows one shop's detail screen: a header with the shop's address, distance, like count and up to
 * three liker avatars, above a paged, pull-to-refresh list of posts about the shop, and an action
 * that joins one of the shop's registered Wi-Fi networks. onCreate resolves the shop and its Wi-Fi
 * shop number from the intent, builds the views and handler, registers the broadcast receiver and
 * requests page one. The shared `list` is filled by getShopFriendZanchengList, edited in place by
 * the receiver and pushed to the adapter by updateAdapter. Wi-Fi joining runs in an AsyncTask that
 * reports back through the handler, which closes the loading dialog and shows a toast.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianShopWifiAdapter;
import com.selretra.dangqi.adapter.ZanchengAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.PageIndexWifi;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.zancheng.PageShopFriendSubjectReq;
import com.selretra.dangqi.paramater.zancheng.PageShopFriendSubjectRes;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.NetworkUtil;
import com.selretra.dangqi.util.StringUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.selretra.dangqi.view.refresh.PullToRefreshBase;
import com.selretra.dangqi.view.refresh.PullToRefreshListView;
import com.selretra.dangqi.convert.WifiMgrTool;
import com.selretra.dangqi.wificonnecter.WifiUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiaodianDetailTwoActivity extends CommonActivity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	private WifiManager mWifiManager;
	private PullToRefreshListView refresh;
	private ListView lv;
	private ZanchengAdapter adapter;
	/**
	 * Next page number to request; reset to 1 after a clearing load and advanced only when the
	 * server reports more items.
	 */
	private int pageIndex=1;
	private int pageSize=15;
	/**
	 * Both are written by onScroll: the first visible row (restored by updateAdapter) and one past
	 * the last visible row (used to detect reaching the end).
	 */
	private int selectionItem = 0;
	private int lastItem = 0;
	/**
	 * True while another page may exist, so scrolling to the end should fetch more.
	 */
	private boolean isLoad;
	private List<Zancheng> list = new ArrayList<Zancheng>();
	private View topView;
	private PageIndexShop shop;
	private TextView shopName,shopAddress,shopDistance,conWifiTxt;
	private ListView listView =null;
	private WifiAdmin wifiAdmin=null;
	private PopupWindow popWifi;
	private LayoutInflater inflater;
	private MiaodianShopWifiAdapter shopWifiAdapter;
	private ImageView zanIcon1,zanIcon2,zanIcon3;
	public DisplayImageOptions roundOptions;
	private LinearLayout friendLayout;
	private String wifiShopNo;
	private TextView zanCount;
	private IntentFilter zcShopMsgFilter = new IntentFilter();
	public Dialog telDialog;
	private Dialog dialog;
	/**
	 * How many open networks the system keeps, read once in onCreate and passed to WifiUtil when
	 * saving a network.
	 */
	protected int mNumOpenNetworksKept;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_miaodian_detail_two);
		wifiAdmin=new WifiAdmin(this);
		mWifiManager = (WifiManager)getSystemService(WIFI_SERVICE);
		// Falls back to 10 when the secure setting is absent.
		mNumOpenNetworksKept = Settings.Secure.getInt(getContentResolver(), "wifi_num_open_networks_kept", 10);
		imageLoader= ImageLoader.getInstance();
		roundOptions=ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
		options = ImageLoaderConfig.initDisplayOptions(true,R.drawable.default_goods);
		inflater = LayoutInflater.from(this);
		findViewById();
		
		 // The shop number extra takes precedence; only when it is empty is the serialized shop
		 // read, so in the other case `shop` stays null and the header is never filled.
		 wifiShopNo=getIntent().getStringExtra("shopNo");
		if(BaseUtil.isEmpty(wifiShopNo)){
			 shop = (PageIndexShop)getIntent().getSerializableExtra("indexShop");
			 wifiShopNo=shop.getShopWifiNo();
			initView();
		}
		
		zcShopMsgFilter.addAction(Constants.DEL_ZANCHENG_MESSAGE_ACTION);
		zcShopMsgFilter.addAction(Constants.ZAN_ZANCHENG_MESSAGE_ACTION);
		registerReceiver(zcShopMsgReceiver, zcShopMsgFilter);
		
		// Receives the connect outcome posted from either thread of ClickWifiTask; any result
		// other than "0" counts as success.
		handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case Constants.WIFI_MD_TWO_CONNECT:
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();				
					}
					String result=msg.getData().getString("result");				
					if(!"0".equals(result)){
						BasicDialog.showToast(MiaodianDetailTwoActivity.this,"连接成功"+wifiAdmin.getSsid());						
					}else{
						BasicDialog.showToast(MiaodianDetailTwoActivity.this,"没连上，再试试");
					}
					break;
				default:
					break;
				}
			}
		};
	   // First load clears the list and asks for page one.
	   getShopFriendZanchengList(true, util.getUserNo());
	}

	
	@Override
	protected void findViewById() {
		// The header is inflated separately and added as a list header, which shifts every data
		// row's position by one (see onItemClick and onScrollStateChanged).
		topView = LayoutInflater.from(this).inflate(R.layout.miaodian_detail_two_top,null);
		conWifiTxt=(TextView) topView.findViewById(R.id.mdd_two_con_wifi);
		friendLayout=(LinearLayout) topView.findViewById(R.id.mdd_two_top_friend);
		zanIcon1=(ImageView) topView.findViewById(R.id.mdd_two_top_icon1);
		zanIcon2=(ImageView) topView.findViewById(R.id.mdd_two_top_icon2);
		zanIcon3=(ImageView) topView.findViewById(R.id.mdd_two_top_icon3);
		zanCount=(TextView) topView.findViewById(R.id.mdd_two_top_count);
		shopAddress=(TextView) topView.findViewById(R.id.mdd_two_top_address);
		shopDistance=(TextView) topView.findViewById(R.id.mdd_two_top_distance);
		shopName=(TextView) topView.findViewById(R.id.mdd_two_top_shop_name);
		refresh = (PullToRefreshListView) findViewById(R.id.mdd_two_lv);
		lv = refresh.getRefreshableView();
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		adapter = new ZanchengAdapter(this, "2", list, util.getUserNo());
		refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a network the pull indicator is closed straight away, since no request
				// would reach onFinish to close it.
				if(!NetworkUtil.isNetworkAvailable(MiaodianDetailTwoActivity.this)){
					refresh.onRefreshComplete();
					BasicDialog.showToast(MiaodianDetailTwoActivity.this,"网络连接不可用，请稍后再试");
					return;
				}
				getShopFriendZanchengList(true, util.getUserNo());
			}
		});
		lv.addHeaderView(topView);
		lv.setAdapter(adapter);
	}
	
	
	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		if(zcShopMsgReceiver!=null){
		 unregisterReceiver(zcShopMsgReceiver); 
		}
		super.onDestroy();
	}

	@Override
	protected void initView() {
		if(shop!=null){
			shopAddress.setText(shop.getAddress());
			shopDistance.setText(StringUtil.converToKilo(shop.getDistance())); 
			shopName.setText(shop.getName());
			zanCount.setText(""+shop.getZanCount());
			// Avatars are filled in order, so with two image ids only the first two icons become
			// visible and the third keeps its layout visibility.
			if(!BaseUtil.isEmptyList(shop.getZanImgs())){
				friendLayout.setVisibility(View.VISIBLE);
				if(shop.getZanImgs().size()>0){
					zanIcon1.setVisibility(View.VISIBLE);
					imageLoader.displayImage(HttpUtil.HEAD_URL + shop.getZanImgs().get(0)+"&flag=0",zanIcon1,roundOptions);
					if(shop.getZanImgs().size()>1){
						zanIcon2.setVisibility(View.VISIBLE);
						imageLoader.displayImage(HttpUtil.HEAD_URL + shop.getZanImgs().get(1)+"&flag=0",zanIcon2,roundOptions);
					}
					if(shop.getZanImgs().size()>2){
						zanIcon3.setVisibility(View.VISIBLE);
						imageLoader.displayImage(HttpUtil.HEAD_URL + shop.getZanImgs().get(2)+"&flag=0",zanIcon3,roundOptions);
					}
				}
			}else{
				friendLayout.setVisibility(View.INVISIBLE);
			}
			 List<PageIndexWifi> macs = shop.getMacs();
			 // Marks the shop as connected when the access point the phone is on has a BSSID
			 // matching any of the shop's registered MACs; nothing is set otherwise.
			 if(mWifiManager.isWifiEnabled()&&mWifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED){//wifi已开
			 	String currentMac=wifiAdmin.getBSSID();
			 	for(PageIndexWifi wifi:macs){
			 		if(wifi.getMac().equals(currentMac)){
			 			conWifiTxt.setText("已连接");
			 			break;
			 		}
			 	}
			 }
		}
	}

	
	public void onBackClick(View v) {
		this.finish();
	}
	
	public void onClickFriendZan(View v) {
		Intent i=new Intent(this,ZanchengShopFriendActivity.class);
		i.putExtra("shopNo", shop.getShopNo());
		i.putExtra("wifiShopNo", shop.getShopWifiNo());
		startActivity(i);
	}
	
	
	public void onClickZan(View v) {
		// The shop is parked in the application map so the publishing screen can read it,
		// including after a detour through login.
		MyApplication.shopMap.put("shop", shop);
		if(!util.getIsLogin()){
			// Records which screen to open once login succeeds.
			MyApplication.mapClass.put("toActivity", ZanchengFabuActivity.class);
			openLoginActivity();
		}else{
			photoDialog = BasicDialog.showPhotoDialog(this,  photoOnClick).getDialog();
			photoDialog.show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any successful result leads to the publishing screen and closes this one; a photo from
		// LOOK_PHOTO is saved locally first.
		if(resultCode == RESULT_OK) {
			if(Constants.LOOK_PHOTO == requestCode) {
				savePhotoTolocal();
			}
			
			Bundle bundle = new Bundle();
			bundle.putSerializable("shop", shop);
			openActivity(ZanchengFabuActivity.class,bundle); 
			finish();
		}
	}
	
	public void onClickToday(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopNo",shop.getShopNo());
		bundle.putSerializable("shopName",shop.getName());
		this.openActivity(MiaoDianDetailGoodsJRTHActivity.class,bundle);
	}
	
	public void onClickNew(View v) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("shopNo",shop.getShopNo());
		bundle.putSerializable("shopName",shop.getName());
		this.openActivity(MiaoDianDetailGoodsZXHDActivity.class,bundle);
	}
	
	public void onPhoneShop(View v) {
		String phone=shop.getTelPhone();
		if(BaseUtil.isEmpty(phone)){
			BasicDialog.showToast(MiaodianDetailTwoActivity.this,"对不起，没有商家联系方式");
		}else{
			// Comma-separated numbers: the first and second entries back the two rows of the phone
			// dialog.
			telArr=phone.split(",");	
			telDialog = BasicDialog.showShopTelDialog(this,  telOnClick,telArr).getDialog();
			telDialog.show();
		}
	}
	
	String[] telArr=new String[]{};
	public View.OnClickListener telOnClick=new View.OnClickListener(){
		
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
			default:
				break;
			}
		}
	};
	
	public void telPhone(String phoneNumber) {
		// ACTION_CALL dials immediately instead of opening the dialer, which needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNumber));
		startActivity(intent);
	}
	
	 public void gotoConnect(View v){
		 if(shop==null){
			 BasicDialog.showCenterToast(this,"商家尚未绑定WiFi");
		 }else{
			 List<PageIndexWifi> macs = shop.getMacs();
			 if(BaseUtil.isEmptyList(macs)){
				 BasicDialog.showCenterToast(this,"商家尚未绑定WiFi");
			 }else{
				 // startScan only asks for a new scan; getScanResults returns whatever results the
				 // system already holds.
				 mWifiManager.startScan();
				 List<ScanResult> mScanResults = mWifiManager.getScanResults();
				 if(!BaseUtil.isEmptyList(mScanResults)){
					 // Indexes visible networks by their converted MAC so each registered shop MAC
					 // can be looked up directly; a later result with the same MAC replaces an
					 // earlier one.
					 Map<String,ScanResult> map=new HashMap<String,ScanResult>();
					 for(ScanResult  result:mScanResults){
						 String mac = WifiMgrConvert.convertMac(result);
						 map.put(mac, result);
					 }
					 List<WifiDTO> wifiDatas = new ArrayList<WifiDTO>();
					 for(PageIndexWifi wifi:macs){
						 // A shop network is offered only if it is in range and has a stored
						 // password; e.g. three registered MACs with two visible and one of those
						 // without a password yields a one-row list.
						 if(map.containsKey(wifi.getMac())&&!BaseUtil.isEmpty(wifi.getPassword())){
							 WifiDTO dto=new WifiDTO();
							 dto.setShopName(wifi.getSsid());
							 dto.setMac(wifi.getMac());
							 dto.setSsid(map.get(wifi.getMac()).SSID);
							 dto.setPassword(wifi.getPassword());
							 dto.setResult(map.get(wifi.getMac()));
							 wifiDatas.add(dto);
						 }
					 }
					 	// The popup is built once and reused; its list gets a fresh adapter each
					 	// time, and the empty view shows when no network matched.
					 	if (popWifi == null) {		  
						  View view = inflater.inflate(R.layout.win_miaodian_shop_wifi, null);
						 listView= (ListView)view.findViewById(R.id.shop_wifi_list_view);
						 TextView tv=(TextView) view.findViewById(R.id.shop_wifi_list_view_empty);
						 listView.setEmptyView(tv);
						 // Half the screen width, focusable so it takes touches.
						 popWifi = new PopupWindow(view,util.getPhoneWidth()/2, ViewGroup.LayoutParams.WRAP_CONTENT,true);
					 }  
					 	shopWifiAdapter = new MiaodianShopWifiAdapter(this,wifiDatas);
						listView.setAdapter(shopWifiAdapter);
						popWifi.setOutsideTouchable(true);
						// A background must be set for the outside-touch dismissal to take effect.
						popWifi.setBackgroundDrawable(new ColorDrawable(0x00)); // 背景透明
						popWifi.showAsDropDown(v);
						listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								if(popWifi!=null&&popWifi.isShowing()){
									popWifi.dismiss();	
								}
								WifiDTO dto = wifiDatas.get(position);
								asyncClickWifi(dto,dto.getPassword());
							}
							
						});
				 }
			 }
		 }
	 	
	 }

	 /**
	  * The password is passed separately from the DTO; an empty one fails at once without touching
	  * the Wi-Fi state.
	  */
	 public void asyncClickWifi(final WifiDTO d,final String psw) {
			class ClickWifiTask extends AsyncTask<String, String, String> {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Kept in the `dialog` field so the handler can dismiss it when the result
					// arrives.
					dialog = BasicDialog.loadDialog(MiaodianDetailTwoActivity.this, "正在尝试连接\"" + d.getSsid() + "\"").getDialog();
					dialog.show();
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// Only early failures reach here with "0"; the full connect path posts its own
					// message and returns "", so one message is sent per attempt.
					if("0".equals(result)){
						Message message = handler.obtainMessage(Constants.WIFI_MD_TWO_CONNECT);
						message.getData().putString("result", result);
						handler.sendMessage(message);
					}
				}

				@Override
				protected String doInBackground(String... params) {
					boolean saveResult=false;
					if(BaseUtil.isEmpty(psw)){
						return "0";
					}else{
						mWifiManager.disconnect();	
						// Any saved configuration for this network is removed first, so the
						// connection is rebuilt with the new password.
						String mScanResultSecurity = WifiUtil.ConfigSec.getScanResultSecurity(d.getResult());
						WifiConfiguration cancelConfig =WifiUtil.getWifiConfiguration(mWifiManager,d.getResult(),mScanResultSecurity);
	                        if (cancelConfig != null) {
	                        	if(!mWifiManager.removeNetwork(cancelConfig.networkId)||!mWifiManager.saveConfiguration()){
	                        		
	                        	}
	                        	mWifiManager.disconnect();
	                        }
	                      //10秒以内未断开连接的当作连接失败
	        				boolean unConnectRes=WifiMgrTool.checUnAblekWifi(mWifiManager,10);
	        				if(!unConnectRes){
	        					return "0";
	        				}
						// Looked up again after the removal: if it is gone, the network is added
						// as new; if it survived, its password is changed and it is connected.
						WifiConfiguration config =
		                    		WifiUtil.getWifiConfiguration(mWifiManager,d.getResult(),mScanResultSecurity);
	                        if (config != null) {
		                    	//用户改变密码
		                        saveResult= WifiUtil.changePasswordAndConnect(MyApplication.getInstance(),mWifiManager, config, psw,
		                        		mNumOpenNetworksKept);
		                    } else {
		                    	//用户首次连接自定义显示的WiFi
		                        saveResult= WifiUtil.connectToNewNetwork(MyApplication.getInstance(),mWifiManager, d.getResult(), psw,mNumOpenNetworksKept);
		                    }
						if (!saveResult) {
							return "0";
						}
						//15秒以内未连接上的当作连接失败
						boolean connhResult=WifiMgrTool.checAblekWifi(mWifiManager,15,d.getMac());
						String res=connhResult?"1":"0";
						Message message = handler.obtainMessage();
						message.what = Constants.WIFI_MD_TWO_CONNECT;
						message.getData().putString("result", res);
						handler.sendMessage(message);
					}
					return "";
				}

			}
			new ClickWifiTask().execute();

	 }
	 
	
	
	
	
	/**
	 * Reattaching the adapter would scroll back to the top, so the first visible row recorded by
	 * onScroll is restored afterwards.
	 */
	public void updateAdapter(List<Zancheng> list){
		if(lv!=null){
		adapter.adapterUpdata(list, util.getUserNo());
		lv.setAdapter(adapter);
		lv.setSelection(selectionItem);
		adapter.notifyDataSetChanged();
		}
	}
	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// With the header counted, lastItem equals adapter.getCount() + 1 only when the final data
		// row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
		selectionItem = firstVisibleItem;
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// Loads the next page when scrolling stops at the end, more pages are known to exist
			// and at least one full page is held; e.g. 15 posts plus the header gives 16, so
			// lastItem must reach 16.
			if (isLoad && list.size() >= pageSize && lastItem == this.adapter.getCount() + 1) {// 显示加载下一页
				getShopFriendZanchengList(false, util.getUserNo()); 
			}
			break;
		}
	}
	private BroadcastReceiver zcShopMsgReceiver =new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts flagged "2" apply to this screen. A delete removes the first post
			// with the given number and redraws the list; an empty list is left alone.
			if(intent.getAction().equals(Constants.DEL_ZANCHENG_MESSAGE_ACTION)){
				String flag=intent.getStringExtra("flag");
				String no=intent.getStringExtra("no");
				if("2".equals(flag)){
					if(BaseUtil.isEmptyList(list)){
						return;
					}
					Iterator<Zancheng> it=list.iterator();	
					while(it.hasNext()){
						Zancheng d=it.next();
						if(d.getNo().equals(no)){
							it.remove();
							break;
						}
					}
					updateAdapter(list);
				}
				
			}else if (intent.getAction().equals(Constants.ZAN_ZANCHENG_MESSAGE_ACTION)) {
				String flag=intent.getStringExtra("flag");
				String no=intent.getStringExtra("no");
				String type=intent.getStringExtra("type");
				if("2".equals(flag)){
					for(Zancheng d:list){
						if(d.getNo().equals(no)){
							// Type "1" bumps the review count, any other type the praise count; a
							// null count counts as zero, so it becomes 1. Only the matching row is
							// redrawn, not the whole list.
							if("1".equals(type)){
								if(d.getReviewCnt()!=null){
									d.setReviewCnt(d.getReviewCnt()+1);
								}else{
									d.setReviewCnt(1);
								}
								adapter.updateItemData(lv,no, type, d.getReviewCnt());
							}else{
								if(d.getPraiseCnt()!=null){
									d.setPraiseCnt(d.getPraiseCnt()+1);
								}else{
									d.setPraiseCnt(1);
								}
								adapter.updateItemData(lv,no, type, d.getPraiseCnt());
							}
							
						}
					}
				}
				
			}
		}
	};
	
    private void getShopFriendZanchengList(final boolean isClear,String userNo){
    	PageShopFriendSubjectReq req = new PageShopFriendSubjectReq();
		// a refresh always starts again from the first page
		req.setPageIndex(isClear ? 1 : pageIndex);
		req.setPageSize(pageSize);
		req.setUserNo(userNo);
		req.setShopNo(shop!=null?shop.getShopNo():null);
		req.setWifiShopNo(wifiShopNo);
		// Requests one page of posts for this shop, identified by both the shop number (null when
		// `shop` is missing) and the Wi-Fi shop number.
		HttpAsyncUtil.postJsonStr(this, HttpApi.SHOP_FRIEND_CHENG, GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String jsonStr) {
				super.onSuccess(jsonStr);
				PageShopFriendSubjectRes res = GsonUtil.jsonStrToBean(jsonStr, PageShopFriendSubjectRes.class);
				// Non-zero response codes are ignored without a message.
				if(res.getCode() == 0){
					if(isClear){
						pageIndex = 1;
						list.clear();
					}
					list.addAll(res.getList().getItems());
					// Paging stops when the total is reached or a short page arrives. E.g. total
					// 40, page size 15: pages of 15 and 15 raise pageIndex to 2 then 3 with isLoad
					// true; the third page brings 10, the list reaches 40 and isLoad turns false.
					if(res.getList().getTotalCount() > list.size()&&res.getList().getItems().size()>=pageSize){
						pageIndex++;
						isLoad = true;
					}else{
						isLoad = false;
					}
					updateAdapter(list);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				BasicDialog.showToast(MiaodianDetailTwoActivity.this, "网络出错啦");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after success or failure, so the pull-to-refresh indicator always closes.
				refresh.onRefreshComplete();
			}
			
		});
    }

    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Position 0 is the header; data rows start at 1, hence the position - 1 index into
		// `list`.
		if(position>0){
			Bundle bundle = new Bundle();
			bundle.putString("subjectNo", "");
			bundle.putBoolean("isOpenSoft", false);
			bundle.putString("fromView", "2");
			bundle.putSerializable("zancheng", list.get(position-1));
			this.openActivity(ZanchengDetailActivity.class,bundle);
		}
	}
	
	
}
