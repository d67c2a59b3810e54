/*
 * Lets a shop user choose which scanned Wi-Fi networks to bind, on two ViewPager pages: one lists
 * networks copied from WifiActivity.list with checkboxes, and the other lists the chosen set held
 * in the static dtoList. When the intent extra "flag" equals "isEdit", the chosen set comes from
 * the local BdingWifiService store, or from a server fetch when that store is empty. Otherwise it
 * comes from ShopRegistActivity.bdingWifis. Checkbox state lives in
 * ShopWifiCurrentAdapter.isSelected, keyed by MAC, and every change must update that map and
 * dtoList together. OK either writes the choice back to ShopRegistActivity.bdingWifis or posts it
 * to the server and saves it locally on success.
 */
package com.selretra.dangqi.shop;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.base.Constants;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.ShopBdingWifi;
import com.selretra.dangqi.parameter.DelShopBdingWifiReq;
import com.selretra.dangqi.parameter.DelShopBdingWifiRes;
import com.selretra.dangqi.parameter.EditShopBdingWifiReq;
import com.selretra.dangqi.parameter.EditShopBdingWifiRes;
import com.selretra.dangqi.parameter.FindShopBdingWifiReq;
import com.selretra.dangqi.parameter.FindShopBdingWifiRes;
import com.selretra.dangqi.service.BdingWifiService;
import com.selretra.dangqi.util.AppManager;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.GsonUtil;
import com.selretra.dangqi.util.SharePreferenceUtil;
import com.selretra.dangqi.adapter.MyPagerAdapter;
import com.selretra.dangqi.wifi.WifiActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShopWifiActivity extends Activity implements ViewPager.OnPageChangeListener{

	/**
	 * The chosen networks. The field is static so ShopWifiCurrentAdapter.putChecked can read it,
	 * and it is cleared in onCreate so a new screen starts without earlier picks.
	 */
	public static List<WifiDTO> dtoList = new ArrayList<WifiDTO>();
	/**
	 * Set by any tap on the current list. Back asks for confirmation while it is true, and only
	 * confirming that dialog resets it.
	 */
	public static boolean isEdit  = false;
	public static ShopWifiActivity instance;
	private Button backBtn,okBtn,swcBtn,swbBtn;
	private ListView current_lv,bding_lv;
	private LinearLayout currentTab,bdingTab;
	private TextView swc_line,swb_line;
	private ViewPager viewpager;
	private MyPagerAdapter myPagerAdapter;
	private LayoutInflater inflater;
	private Dialog dialog,config;
	private SharePreferenceUtil util;
	private BdingWifiService bdingService;
	private List<View> views;
	/**
	 * A copy of WifiActivity.list owned by this screen, so setCurrentAdapterData can refill it in
	 * place.
	 */
	private List<WifiDTO> currentList;
	private ShopWifiCurrentAdapter currentAdapter;
	private ShopWifiBdingAdapter bdingAdapter;
	/**
	 * Only the exact value "isEdit" selects edit mode; any other value, including null, selects
	 * registration mode.
	 */
	private String flag;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_shop_wifi_body);
		instance = this;
		util = new SharePreferenceUtil(this,"DANDQI_INFO");
		bdingService = new BdingWifiService(this);
		inflater = LayoutInflater.from(this);
		flag = getIntent().getStringExtra("flag");
		dtoList.clear();
		if("isEdit".equals(flag)){
			String shopUserNo = util.getShopLoginName();
			// Replaces the static list with the stored bindings; when that comes back empty, the
			// server fetch appends to dtoList later, asynchronously.
			dtoList = bdingService.findAllBdingWifis(shopUserNo);
			if(BaseUtil.isEmptyList(dtoList)){
				getShopBdingWifis(shopUserNo);
			}
			
		}else{
			if(!BaseUtil.isEmptyList(ShopRegistActivity.bdingWifis)){
				// Each entry is tagged isExist 0, so removing it in delShopBdingWifi only unchecks
				// it locally and sends no request.
				converVOToDTO(dtoList, ShopRegistActivity.bdingWifis, 0);
			}
		}
		backBtn = (Button)findViewById(R.id.sw_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isEdit){
					config = BasicDialog.configDialog(ShopWifiActivity.this, "提示", "确定放弃该编辑?", click).getConfigDialog();
					config.show();
				}else{
					ShopWifiActivity.this.finish();
				}
			}
		});
		okBtn = (Button)findViewById(R.id.sw_ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both modes refuse to continue with nothing chosen.
				if(BaseUtil.isEmptyList(dtoList)){
					BasicDialog.showToast(ShopWifiActivity.this, "请选择需要绑定的WIFI");
				}else{
					// In registration mode only MAC and SSID are copied, replacing the contents of
					// ShopRegistActivity.bdingWifis, and nothing is sent to the server.
					if(!"isEdit".equals(flag)){
						ShopRegistActivity.bdingWifis.clear();
						for(WifiDTO d:dtoList){
							ShopBdingWifi sbw = new ShopBdingWifi();
							sbw.setMac(d.getMac());
							sbw.setSsid(d.getSsid());
							ShopRegistActivity.bdingWifis.add(sbw);
						}
						ShopWifiActivity.this.finish();
					}else{
						String loginname = util.getShopLoginName();
						// With no stored login name the tap does nothing and the screen stays
						// open.
						if(!BaseUtil.isEmpty(loginname)){
							List<ShopBdingWifi> bdings = new ArrayList<ShopBdingWifi>();
							for(WifiDTO d:dtoList){
								ShopBdingWifi sbw = new ShopBdingWifi();
								sbw.setShopUserNo(loginname);
								sbw.setMac(d.getMac());
								sbw.setSsid(d.getSsid());
								bdings.add(sbw);
							}
							editShopBdingWifis(loginname,bdings);
						}
					}
				}
			}
		});
		swcBtn = (Button)findViewById(R.id.sw_current_btn);
		swcBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeCurrentTextColor();
				viewpager.setCurrentItem(0,true);
			}
		});
		swbBtn = (Button)findViewById(R.id.sw_bding_btn);
		swbBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				changeBdingTextColor();
				viewpager.setCurrentItem(1,true);
			}
		});
		swc_line = (TextView)findViewById(R.id.sw_current_line);
		swb_line = (TextView)findViewById(R.id.sw_bding_line);
		// Both pages are inflated without a parent and handed to MyPagerAdapter in this order, so
		// page 0 is the current list and page 1 the bound list, matching setCurrentItem and
		// onPageSelected.
		currentTab = (LinearLayout)inflater.inflate(R.layout.m_shop_wifi_current_tab, null);
		bdingTab = (LinearLayout)inflater.inflate(R.layout.m_shop_wifi_bding_tab, null);
		current_lv = (ListView)currentTab.findViewById(R.id.swc_list);
		bding_lv = (ListView)bdingTab.findViewById(R.id.swb_list);
		// The adapter gets the same dtoList reference, so the removals done through iterators
		// below show after notifyDataSetChanged.
		bdingAdapter = new ShopWifiBdingAdapter(this, dtoList);
		bding_lv.setAdapter(bdingAdapter);
		
		currentList = new ArrayList<WifiDTO>();
		currentList.addAll(WifiActivity.list);
		// The constructor rebuilds isSelected and checks every MAC already in dtoList, so dtoList
		// must be filled before this line for the local-store and registration cases.
		currentAdapter = new ShopWifiCurrentAdapter(ShopWifiActivity.this,currentList);
		current_lv.setAdapter(currentAdapter);
		current_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				isEdit = true;
				WifiDTO dto = currentList.get(position);
				// Toggles by MAC. Example: tapping a checked row with MAC m sets isSelected[m] to
				// false and removes the first dtoList entry with MAC m; tapping it again appends
				// the same dto.
				if(ShopWifiCurrentAdapter.isSelected.get(dto.getMac())){
					ShopWifiCurrentAdapter.isSelected.put(dto.getMac(), false);
					for (Iterator<WifiDTO> it = dtoList.iterator(); it.hasNext();) {
						WifiDTO wifi = it.next();
						if(wifi.getMac().equals(dto.getMac())){
							it.remove();
							// Only the first entry with a matching MAC is removed.
							break;
						}
					}
				}else{
					ShopWifiCurrentAdapter.isSelected.put(dto.getMac(), true);
					dtoList.add(dto);
				}
				currentAdapter.notifyDataSetChanged();
				setBdingAdapterData(dtoList);
			}
		});
		viewpager = (ViewPager) findViewById(R.id.sw_viewpager);
		views = new ArrayList<View>();
		views.add(currentTab);
		views.add(bdingTab);
		myPagerAdapter = new MyPagerAdapter(views);
		viewpager.setAdapter(myPagerAdapter);
		viewpager.setOnPageChangeListener(this);
		AppManager.getAppManager().addActivity(this);
	}
	
	/**
	 * The null check matters because this is also called from the fetch callback. The list is
	 * handed to the adapter and then reattached so the bound page redraws.
	 */
	public void setBdingAdapterData(List<WifiDTO> list){
		if(bding_lv != null){
			bdingAdapter.adapterUpdata(list);
			bding_lv.setAdapter(bdingAdapter);
			bdingAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Order matters: init resets every MAC to false, and only then does putChecked mark dtoList's
	 * MACs as true. Reversing the calls would leave nothing checked. Used after the server fetch
	 * so fetched bindings show as checked.
	 */
	public void setCurrentAdapterData(){
		if(current_lv != null){
			currentList.clear();
			currentList.addAll(WifiActivity.list);
			currentAdapter.adapterUpdata(currentList);
			currentAdapter.init();
			currentAdapter.putChecked();
			current_lv.setAdapter(currentAdapter);
			currentAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handles the confirm dialog's buttons. Any button closes it, and only bcd_sure discards the
	 * edit, clears the selection and closes the screen.
	 */
	private View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(config != null && config.isShowing()){
				config.dismiss();
			}
			switch (v.getId()) {
			case R.id.bcd_sure:
				isEdit = false;
				dtoList.clear();
				ShopWifiActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Called from both the tab button and onPageSelected, so tapping and swiping highlight the
	 * same tab.
	 */
	private void changeCurrentTextColor(){
		swcBtn.setTextColor(this.getResources().getColor(R.color.zise));
		swbBtn.setTextColor(this.getResources().getColor(R.color.xhei));
		swc_line.setBackgroundResource(R.drawable.progress);
		swb_line.setBackgroundResource(R.drawable.list_line);
	}
	
	private void changeBdingTextColor(){
		swcBtn.setTextColor(this.getResources().getColor(R.color.xhei));
		swbBtn.setTextColor(this.getResources().getColor(R.color.zise));
		swc_line.setBackgroundResource(R.drawable.list_line);
		swb_line.setBackgroundResource(R.drawable.progress);
	}
	
	/**
	 * 编辑店家绑定wifi
	 * @param loginName
	 * @param list
	 */
	public void editShopBdingWifis(final String loginName,final List<ShopBdingWifi> list){
		// Posts the whole chosen list for this login. On a success code with flag "1" the screen
		// shows a toast and stays open; any other flag saves the list locally and closes. A
		// non-success code only dismisses the loading dialog, which onFinish does after every
		// outcome.
		dialog = BasicDialog.alert(this, "正在更新").getDialog();
		dialog.show();
		EditShopBdingWifiReq req = new EditShopBdingWifiReq();
		req.setShopUserNo(loginName);
		req.setShopBdingList(list);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shop/editShopBdingWifis.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						EditShopBdingWifiRes res = GsonUtil.jsonStrToBean(arg0, EditShopBdingWifiRes.class);
						if(Constants.SUCCESS == res.getCode()){
							if("1".equals(res.getFlag())){
								BasicDialog.showToast(ShopWifiActivity.this, "请检查，所选wifi存在其他帐号绑定的！");
							}else{
								bdingService.saveBdingList(list);
								ShopWifiActivity.this.finish();
							}
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						BasicDialog.showToast(ShopWifiActivity.this, "网络出错啦！");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
					
				});
	}
	
	/**
	 * 获取已经绑定的wifi
	 * @param loginName
	 */
	public void getShopBdingWifis(final String loginName){
		// Fetched records are saved locally, appended to dtoList with isExist 1, and then both
		// pages are refreshed. A non-success code or an empty list leaves the screen unchanged.
		dialog = BasicDialog.alert(this, "正在获取").getDialog();
		dialog.show();
		FindShopBdingWifiReq req = new FindShopBdingWifiReq();
		req.setShopUserNo(loginName);
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shop/getShopBdingWifis.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						FindShopBdingWifiRes res = GsonUtil.jsonStrToBean(arg0, FindShopBdingWifiRes.class);
						if(Constants.SUCCESS == res.getCode()){
							List<ShopBdingWifi> list = res.getBwifis();
							if(!BaseUtil.isEmptyList(list)){
								bdingService.saveBdingList(list);
								converVOToDTO(dtoList, list, 1);
								setBdingAdapterData(dtoList);
								setCurrentAdapterData();
							}
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						BasicDialog.showToast(ShopWifiActivity.this, "网络出错啦！");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
					
				});
	}
	
	/**
	 * 移除绑定的wifi
	 * @param dto
	 */
	public void delShopBdingWifi(final WifiDTO dto){
		//取消选定
		if(dto.getIsExist() != 1){
			// A dto whose isExist is not 1 was chosen on this screen or came from registration. It
			// is removed and unchecked locally, and the method returns without a request.
			for (Iterator<WifiDTO> it = dtoList.iterator(); it.hasNext();) {
				WifiDTO wifi = it.next();
				if(wifi.getMac().equals(dto.getMac())){
					it.remove();
					break;
				}
			}
			ShopWifiCurrentAdapter.isSelected.put(dto.getMac(), false);
			currentAdapter.notifyDataSetChanged();
			bdingAdapter.notifyDataSetChanged();
			return;
		}
		//删除服务器中的数据
		dialog = BasicDialog.alert(this, "正在移除").getDialog();
		dialog.show();
		// A server-side binding is removed using the dto's account and MAC. Local state changes
		// only on a success code; on failure both lists stay as they were.
		DelShopBdingWifiReq req = new DelShopBdingWifiReq();
		req.setShopUserNo(dto.getAccount());
		req.setMac(dto.getMac());
		HttpAsyncUtil.postJsonStr(this, HttpUtil.BASE_URL+"/shop/delShopBdingWifi.do",
				GsonUtil.beanTojsonStr(req), Constants.DATA_TYPE, new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String arg0) {
						super.onSuccess(arg0);
						DelShopBdingWifiRes res = GsonUtil.jsonStrToBean(arg0, DelShopBdingWifiRes.class);
						if(Constants.SUCCESS == res.getCode()){
							bdingService.deleteBdingWifi(dto.getAccount(),dto.getMac());
							for (Iterator<WifiDTO> it = dtoList.iterator(); it.hasNext();) {
								WifiDTO wifi = it.next();
								if(wifi.getMac().equals(dto.getMac())){
									it.remove();
									break;
								}
							}
							bdingAdapter.notifyDataSetChanged();
							ShopWifiCurrentAdapter.isSelected.put(dto.getMac(), false);
							currentAdapter.notifyDataSetChanged();
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						super.onFailure(arg0, arg1);
						BasicDialog.showToast(ShopWifiActivity.this, "网络出错啦！");
					}
					@Override
					public void onFinish() {
						super.onFinish();
						if(dialog != null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
					
				});
	}
	/**
	 * 数据库对象VO转为页面对象DTO
	 * @param dtoList
	 * @param voList
	 * @param flag
	 */
	public void converVOToDTO(List<WifiDTO> dtoList,List<ShopBdingWifi> voList,int flag){
		// Appends to the given list without clearing it and stamps each entry's isExist with flag:
		// 0 for local entries, 1 for fetched ones.
		for(ShopBdingWifi sbw:voList){
			WifiDTO dto = new WifiDTO();
			dto.setAccount(sbw.getShopUserNo());
			dto.setMac(sbw.getMac());
			dto.setSsid(sbw.getSsid());
			dto.setIsExist(flag);
			dtoList.add(dto);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	@Override
	public void onPageSelected(int arg0) {
		// Keeps the tab highlight matching the page reached by swiping.
		if(arg0 == 0){
			changeCurrentTextColor();
		}else{
			changeBdingTextColor();
		}
	}

}
