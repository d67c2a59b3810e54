/*
 * Binds NearWifiDTO entries to the rows of the nearby Wi-Fi list, choosing a title, the network
 * name and a surprise mark for each.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.NearWifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

/**
 * Nearby shop Wi-Fi rows of the home tab's popup: shop name (or the network name), the network
 * name, and a mark when the shop has a surprise.
 */
public class WifiNearAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<NearWifiDTO> list;

	public WifiNearAdapter(Context context, List<NearWifiDTO> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wifi_near, parent, false);
		}
		NearWifiDTO dto = list.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.i_wn_name);
		TextView ssid = (TextView) convertView.findViewById(R.id.i_wn_ssid);
		// An empty shop name falls back to the SSID, so such a row shows the SSID twice.
		name.setText(BaseUtil.isEmpty(dto.getShopName()) ? dto.getSsid() : dto.getShopName());
		ssid.setText(dto.getSsid());
		// The mark is set visible or gone on every bind because rows are recycled between entries.
		convertView.findViewById(R.id.i_wn_suprise).setVisibility(dto.isHadSurprised() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
