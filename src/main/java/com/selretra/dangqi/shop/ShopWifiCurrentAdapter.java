/*
 * Renders scanned networks as rows with a signal icon, a name and a checkbox. Each checkbox reads
 * the static isSelected map keyed by MAC, and ShopWifiActivity writes to that map on each tap. The
 * map is rebuilt by init followed by putChecked, both in the constructor and in
 * ShopWifiActivity.setCurrentAdapterData. Because the map is static, creating a new adapter
 * replaces the state of the previous one.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 商家WIFI列表adapter
 */
public class ShopWifiCurrentAdapter extends BaseAdapter {
	
	/**
	 * 按MAC记录每个WIFI的选中状态
	 */
	public static HashMap<String, Boolean> isSelected;
	/**
	 * Can be swapped by adapterUpdata; getCount treats null as empty.
	 */
	private List<WifiDTO> list;
	private LayoutInflater inflater;
	
	public ShopWifiCurrentAdapter(Context context,List<WifiDTO> list){
		this.list = list;		
		inflater = LayoutInflater.from(context);
		init();
		putChecked();
	}
	
	// 初始化isSelected的数据
	public void init() {
		// A fresh map with every MAC set to false; rows that share a MAC share one entry.
		isSelected = new HashMap<String, Boolean>();
		for (WifiDTO f:list) {
			isSelected.put(f.getMac(), false);
		}
	}
	
	public void putChecked(){
		// Also adds MACs from the activity's selection that are absent from list.
		if(!BaseUtil.isEmptyList(ShopWifiActivity.dtoList)){
			for (WifiDTO sd:ShopWifiActivity.dtoList) {
				isSelected.put(sd.getMac(), true);
			}
		}
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.m_shop_wifi_current_item, null);
			holder = new ViewHoler();
			holder.icon = (ImageView)convertView.findViewById(R.id.swc_item_icon);
			holder.name = (TextView)convertView.findViewById(R.id.swc_item_name);
			holder.check = (CheckBox)convertView.findViewById(R.id.swc_item_check);
			convertView.setTag(holder);
		}else{
			holder = (ViewHoler)convertView.getTag();
		}
		WifiDTO dto = list.get(position);
		//判断信号强度 
		if("0".equals(dto.getIsPassword())){
			if(dto.getLevel() >= -62){
				holder.icon.setImageResource(R.drawable.wifi_4);
			}else if(dto.getLevel() >= -70){
				holder.icon.setImageResource(R.drawable.wifi_3);
			}else if(dto.getLevel() >= -85){
				holder.icon.setImageResource(R.drawable.wifi_2);
			}else{
				holder.icon.setImageResource(R.drawable.wifi_1);
			}
		}else{
			if(dto.getLevel() >= -62){
				holder.icon.setImageResource(R.drawable.wifi_lock_4);
			}else if(dto.getLevel() >= -70){
				holder.icon.setImageResource(R.drawable.wifi_lock_3);
			}else if(dto.getLevel() >= -85){
				holder.icon.setImageResource(R.drawable.wifi_lock_2);
			}else{
				holder.icon.setImageResource(R.drawable.wifi_lock_1);
			}
		}
		// A non-empty shareShop is shown in place of the SSID.
		if(!BaseUtil.isEmpty(dto.getShareShop())){
			holder.name.setText(dto.getShareShop());
		}else{
			holder.name.setText(dto.getSsid());
		}
		// The Boolean is unboxed, so every row's MAC must be in the map, which init guarantees for
		// the list present when it ran.
		holder.check.setChecked(isSelected.get(dto.getMac()));
		return convertView;
	}
	
	/**
	 * 刷新数据
	 * @param list
	 */
	public void adapterUpdata(List<WifiDTO> list){
		// Only swaps the reference and leaves isSelected as it was; call init and putChecked
		// afterwards, as setCurrentAdapterData does.
		this.list = null;
		this.list = list;
	}
	
	static class ViewHoler{
		ImageView icon;
		TextView name;
		CheckBox check;
	}
}
