/*
 * Lists WifiDTO entries as rows with a signal icon and a name. getView maps each entry's level to
 * one of four icon drawables by checking thresholds in descending order. It uses the shop name as
 * the label when there is one and falls back to the SSID. adapterUpdata swaps the backing list.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class MiaodianShopWifiAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<WifiDTO> list;

	public MiaodianShopWifiAdapter(Context context, List<WifiDTO> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list==null? 0: list.size();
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
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miaodian_shop_wifi, null);
			holder = new ViewHolder();
			holder.level = (ImageView) convertView.findViewById(R.id.i_mdsw_level);
			holder.name = (TextView) convertView.findViewById(R.id.i_mdsw_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		WifiDTO dto = list.get(position);
		
		// Thresholds are checked from strongest down, so the first match wins. Example: a level of
		// -75 fails the -62 and -70 checks but passes -85, giving wifi_item_x1; any level below
		// -85 gets wifi_item_x0.
		if(dto.getLevel()>=-62){
			holder.level.setImageResource(R.drawable.wifi_item_x3);
		}else if(dto.getLevel()>=-70){
			holder.level.setImageResource(R.drawable.wifi_item_x2);
		}else if(dto.getLevel()>=-85){
			holder.level.setImageResource(R.drawable.wifi_item_x1);
		}else{
			holder.level.setImageResource(R.drawable.wifi_item_x0);
		}
		
		// Falls back to the SSID when no shop name is set.
		if(BaseUtil.isEmpty(dto.getShopName())){
			holder.name.setText(dto.getSsid());
		}else{
			holder.name.setText(dto.getShopName());
		}
		
		return convertView;
	}
	
	/**
	 * Points the adapter at the caller's list by reference.
	 */
	public void adapterUpdata(List<WifiDTO> list) {
		this.list = null;
		this.list = list;
	}
	
	class ViewHolder {
		
		ImageView level;
		TextView name;
	}

}
