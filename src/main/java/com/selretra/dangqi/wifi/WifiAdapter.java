/*
 * Builds the Wi-Fi list rows. The icon comes from signal level and whether a password is needed,
 * and the label from the shop name or the SSID. The action button's text depends on connection
 * state and saved-password flags. adapterUpdata swaps the list together with the MAC of the
 * connected network, and every button click goes to WifiActivity.instance.clickBtn with that row's
 * dto.
 */
package com.selretra.dangqi.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

/**
 * Wifi列表adapter
 */
public class WifiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<WifiDTO> list;
	private String connectMac;

	public WifiAdapter(Context context, List<WifiDTO> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter works before the first adapterUpdata.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler vh = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wifi_item, null);
			vh = new ViewHoler();
			vh.layout = (RelativeLayout) convertView
					.findViewById(R.id.w_item_layout);
			vh.icon = (ImageView) convertView.findViewById(R.id.w_item_icon);
			vh.name = (TextView) convertView.findViewById(R.id.w_item_name);
			vh.content = (Button) convertView
					.findViewById(R.id.w_item_content);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoler) convertView.getTag();
		}
		final WifiDTO dto = list.get(position);
		// 信号强度显示,0为无密码，其他为有密码
		if ("0".equals(dto.getIsPassword())) {
			// Thresholds run from strongest down. For example, a level of -65 fails -62 but passes
			// -70, giving wifi_3, and -90 fails all three, giving wifi_1.
			if (dto.getLevel() >= -62) {
				vh.icon.setImageResource(R.drawable.wifi_4);
			} else if (dto.getLevel() >= -70) {
				vh.icon.setImageResource(R.drawable.wifi_3);
			} else if (dto.getLevel() >= -85) {
				vh.icon.setImageResource(R.drawable.wifi_2);
			} else {
				vh.icon.setImageResource(R.drawable.wifi_1);
			}
		} else {
			// The same thresholds pick the lock icons for networks needing a password.
			if (dto.getLevel() >= -62) {
				vh.icon.setImageResource(R.drawable.wifi_lock_4);
			} else if (dto.getLevel() >= -70) {
				vh.icon.setImageResource(R.drawable.wifi_lock_3);
			} else if (dto.getLevel() >= -85) {
				vh.icon.setImageResource(R.drawable.wifi_lock_2);
			} else {
				vh.icon.setImageResource(R.drawable.wifi_lock_1);
			}
		}
		// 有商家名称时显示商家名称，否则显示wifi真实的名字
		if (!BaseUtil.isEmpty(dto.getShareShop())) {
			vh.name.setText(dto.getShareShop());
		} else {
			vh.name.setText(dto.getSsid());
		}
		//如处于连接状态
		if (!BaseUtil.isEmpty(connectMac) && connectMac.equals(dto.getMac())) {
			vh.layout.setVisibility(View.GONE);
			vh.content.setText("已连接");
			vh.content.setBackgroundResource(R.drawable.baise);
		} else {
			vh.layout.setVisibility(View.VISIBLE);
			vh.content.setBackgroundResource(R.drawable.chengse_btn_selecter);
			// Only a saved password with ignore not equal to "1" shows "一键连接"; every other
			// unconnected row shows "连接".
			if (!BaseUtil.isEmpty(dto.getPassword())) {
				if ("1".equals(dto.getIgnore())) {
					vh.content.setText("连接");
				} else {
					vh.content.setText("一键连接");
				}
			} else {
				vh.content.setText("连接");
			}
		}
		// A new listener on each bind keeps a recycled button pointing at the current row's dto.
		vh.content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WifiActivity.instance.clickBtn(dto);
			}
		});
		return convertView;
	}

	static class ViewHoler {
		RelativeLayout layout;
		ImageView icon;
		TextView name;
		Button content;
	}

	/**
	 * Replaces the data and connected MAC together without notifying the list view; the caller
	 * must request a redraw.
	 */
	public void adapterUpdata(List<WifiDTO> list, String mac) {
		this.list = null;
		this.list = list;
		this.connectMac = mac;

	}
}
