/*
 * Shows the shop passed in the "indexShop" extra and marks whether the phone is already on one of
 * the shop's Wi-Fi networks by comparing BSSIDs. From here the user can call the shop, like it, or
 * join one of its networks. gotoConnect matches the shop's registered MACs against scan results
 * and lists the visible ones that have a password in a popup. Picking one runs ClickWifiTask,
 * which forgets any saved config, waits for the link to drop, saves the password, connects, then
 * waits for the chosen MAC. onCreate creates mWifiManager and wifiAdmin before initView reads
 * them.
 */
package com.selretra.dangqi.activity.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.adapter.MiaodianShopWifiAdapter;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.convert.WifiMgrConvert;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.dto.PageIndexWifi;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtil;
import com.selretra.dangqi.util.WifiAdmin;
import com.selretra.dangqi.convert.WifiMgrTool;
import com.selretra.dangqi.wificonnecter.WifiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiaodianDetailThreeActivity extends CommonActivity {
	private TextView shopName;
	private TextView shopAddress;
	private TextView shopDistance;
	private TextView conWifiTxt;
	private PageIndexShop shop;
	private LayoutInflater inflater;
	private PopupWindow popWifi;
	private MiaodianShopWifiAdapter shopWifiAdapter;
	private ListView listView = null;
	private WifiManager mWifiManager;
	private WifiAdmin wifiAdmin = null;
	/**
	 * Read from the secure setting in onCreate, 10 when unset; handed to WifiUtil when a network
	 * is saved.
	 */
	protected int mNumOpenNetworksKept;
	private Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_miaodian_detail_three);
		wifiAdmin = new WifiAdmin(this);
		mWifiManager = (WifiManager) getSystemService(Activity.WIFI_SERVICE);
		mNumOpenNetworksKept = Settings.Secure.getInt(getContentResolver(),
				Settings.Secure.WIFI_NUM_OPEN_NETWORKS_KEPT, 10);
		inflater = LayoutInflater.from(this);
		findViewById();
		// Read before initView; when it is null, initView leaves the views as the layout set them.
		shop=(PageIndexShop)getIntent().getSerializableExtra("indexShop");
		initView();
	}
	protected void findViewById() {
		conWifiTxt=(TextView) findViewById(R.id.mdd_t_con_wifi);
		shopName=(TextView) findViewById(R.id.mdd_t_top_shop_name);
		shopAddress=(TextView) findViewById(R.id.mdd_t_top_address);
		shopDistance=(TextView) findViewById(R.id.mdd_t_top_distance);
	}
	protected void initView() {
		if(shop!=null){
			shopAddress.setText(shop.getAddress());
			shopDistance.setText(StringUtil.converToKilo(shop.getDistance()));
			shopName.setText(shop.getName());
			List<PageIndexWifi> macs=shop.getMacs();
			//判断当前网络是否商家的wifi
			if (mWifiManager.isWifiEnabled()&& mWifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				String currentMac=wifiAdmin.getBSSID();
				for(PageIndexWifi wifi:macs){
					if(wifi.getMac().equals(currentMac)){
						conWifiTxt.setText("已连接");
						return;
					}
				}
			}
		}


	} 
	public void onBackClick(View v){
		this.finish();
	}
	/**
	 * 点赞
	 */
	public void onZanClick(View v){
		// The shop goes into the shared shopMap on both paths; when not logged in, the target
		// screen is recorded in mapClass before the login screen opens.
		MyApplication.shopMap.put("shop",shop);
		if(!util.getIsLogin()){
			MyApplication.mapClass.put("toActivity", ZanchengFabuActivity.class);
			openLoginActivity();
		}else{
			photoDialog =BasicDialog.showPhotoDialog(this,
					photoOnClick).getDialog();
			photoDialog.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any OK result opens ZanchengFabuActivity with the shop and finishes this screen; only a
		// LOOK_PHOTO request saves the photo first. Other result codes do nothing.
		if (resultCode == Activity.RESULT_OK) {
			if (Constants.LOOK_PHOTO == requestCode) {
				savePhotoTolocal();
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("shop", shop);
			openActivity(ZanchengFabuActivity.class, bundle);
			this.finish();
		}
	}
	//拨打商家电话
	public void onPhoneShop(View v){
		// A missing shop is treated like a shop without a phone number.
		String phone=shop==null?null:shop.getTelPhone();
		if(shop==null||BaseUtil.isEmpty(phone)){
			BasicDialog.showToast(this, "对不起，没有商家联系方式");
		}else{
			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));               
	        startActivity(intent); 
		}
		 
	}
	public void gotoConnect(View v){
		if(shop==null){
			BasicDialog.showToast(this, "商家尚未绑定WiFi");
			return;
		}
		List<PageIndexWifi> macs=shop.getMacs();
		if(BaseUtil.isEmptyList(macs)){
			BasicDialog.showToast(this, "商家尚未绑定WiFi");
			return;
		}
		// startScan only requests a scan, and getScanResults returns the last completed results,
		// so the list may predate this tap. No results ends silently, without a toast.
		mWifiManager.startScan();
		List<ScanResult> mScanResults = mWifiManager.getScanResults();
		if(BaseUtil.isEmptyList(mScanResults)){
			return;
		}
		// Keyed by the MAC from WifiMgrConvert.convertMac; if two results share a key, the later
		// one wins.
		Map<String,ScanResult> map=new HashMap<String,ScanResult>();
		for (ScanResult result : mScanResults) {
			String mac=WifiMgrConvert.convertMac(result);
			map.put(mac, result);
		}
		final List<WifiDTO> wifiDatas=new ArrayList<WifiDTO>();
		for(PageIndexWifi wifi:macs){
			// A shop network is listed only if its MAC is in this scan and it has a password. For
			// example, three registered MACs, one out of range and one with no password, give a
			// one-row list.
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
		// The popup and list view are built once and reused. Each call sets a new adapter and
		// click listener over this call's wifiDatas, and an empty list shows the empty-view text.
		if (popWifi == null) {
			View view = inflater.inflate(R.layout.win_miaodian_shop_wifi, null);
			listView = (ListView) view.findViewById(R.id.shop_wifi_list_view);
			TextView tv=(TextView) view.findViewById(R.id.shop_wifi_list_view_empty);
			listView.setEmptyView(tv);
			// Half the screen width; the true flag makes the popup focusable.
			popWifi = new PopupWindow(view,util.getPhoneWidth() / 2,LayoutParams.WRAP_CONTENT, true);
		}
		
		shopWifiAdapter=new MiaodianShopWifiAdapter(this,wifiDatas);
		listView.setAdapter(shopWifiAdapter);
		popWifi.setOutsideTouchable(true);				
		popWifi.setBackgroundDrawable(new ColorDrawable(0));
		popWifi.showAsDropDown(v);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (popWifi != null&& popWifi.isShowing()) {
					// 选中后如果弹出菜单仍在显示，使其消失
					popWifi.dismiss();
				}
				// position indexes the wifiDatas captured by this call, the same list the adapter
				// above shows.
				WifiDTO dto=wifiDatas.get(position);
				asyncClickWifi(dto,dto.getPassword());
			}
		});
		
	}
	public void asyncClickWifi(final WifiDTO d, final String psw){
		/**
		 * arg0 doInBackground参数类型
		 * arg1 onProgressUpdate参数类型
		 * arg2 doInBackground的返回类型，onPostExecute的参数类型
		 */
		class ClickWifiTask extends AsyncTask<String, String, String> {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Kept in the activity field so onPostExecute can dismiss it.
				dialog=BasicDialog.loadDialog(MiaodianDetailThreeActivity.this,"正在尝试连接" + "\"" + d.getSsid() + "\"").getDialog();
	    		dialog.show();
			}
			@Override
			protected String doInBackground(String... params) {
				//return 0没连接，1连接
				String resultString="0";
		  		if(BaseUtil.isEmpty(psw)){
					return "0";
				}
		  		mWifiManager.disconnect();
		        String mScanResultSecurity = WifiUtil.ConfigSec.getScanResultSecurity(d.getResult());
		        WifiConfiguration mWifiConfig = WifiUtil.getWifiConfiguration(mWifiManager,d.getResult(), mScanResultSecurity);
		        // A saved config for this scan result is removed, and the removal saved, so the
		        // network is set up again below with the given password.
		        if (mWifiConfig != null) {
		            /** Forget it - start */
		            final boolean unableSuccess = mWifiManager.removeNetwork(mWifiConfig.networkId);
		            if(unableSuccess) {
		                boolean saved = mWifiManager.saveConfiguration();
		            }
		            mWifiManager.disconnect();
		        }
		        
		        // checUnAblekWifi with 10 must return true before reconnecting; false ends the
		        // task with "0".
		        boolean checkResutl=WifiMgrTool.checUnAblekWifi(mWifiManager, 10);
				if(checkResutl==false){
					return "0";
				}
		        
		        boolean mSaveSuccess=false; 
		        // Looked up again after the removal: if a config still exists its password is
		        // changed, otherwise a new network is built from the scan result.
		        WifiConfiguration conf= WifiUtil.getWifiConfiguration(mWifiManager,d.getResult(), mScanResultSecurity);;
		        if (conf != null) {	
		            mSaveSuccess = WifiUtil.changePasswordAndConnect(MyApplication.getInstance(),mWifiManager, conf, psw,mNumOpenNetworksKept);
		        } else {
		        	mSaveSuccess = WifiUtil.connectToNewNetwork(MyApplication.getInstance(),mWifiManager, d.getResult(), psw,mNumOpenNetworksKept);
		        }
				if(mSaveSuccess==false){
					return "0";
				}
				// The result is "1" only when checAblekWifi returns true for the chosen MAC; every
				// early return gives "0".
				boolean eduresult=WifiMgrTool.checAblekWifi(mWifiManager, 15,d.getMac());
				if(eduresult){
					resultString="1";
				}
				return resultString;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
				if("0".equals(result)||BaseUtil.isEmpty(psw)){
					BasicDialog.showToast(MiaodianDetailThreeActivity.this, "没连上，再试试");
				}else{
					// The success toast shows the SSID wifiAdmin reports at this moment, not d's
					// SSID.
					BasicDialog.showToast(MiaodianDetailThreeActivity.this, "已连接：" + wifiAdmin.getSsid());
				}
				
			}
		}
		new ClickWifiTask().execute();
	}
}
