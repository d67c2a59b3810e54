/*
 * Adapts a list of shared Wifi records to rows of wifi_me_share_item, reusing row views through a
 * holder.
 */
package com.selretra.dangqi.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.Wifi;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

/**
 * Rows of the Wi-Fis the user has shared: venue name (or a hint when none is labelled), SSID, and
 * a marker icon that tells a labelled venue from a bare password share.
 */
public class WifiSharedAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Wifi> list;

	public WifiSharedAdapter(Context context, List<Wifi> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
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
		ViewHoler holder;
		// A fresh row is inflated and its views cached in the tag once; recycled rows reuse the
		// cached holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wifi_me_share_item, null);
			holder = new ViewHoler();
			holder.icon = (ImageView) convertView.findViewById(R.id.w_me_icon);
			holder.shop = (TextView) convertView.findViewById(R.id.w_me_shop);
			holder.ssid = (TextView) convertView.findViewById(R.id.w_me_ssid);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		Wifi w = list.get(position);
		// Both branches set the icon and the text, because a recycled row still shows the previous
		// item's values.
		if (BaseUtil.isEmpty(w.getShareShop())) {
			holder.icon.setImageResource(R.drawable.wifi_address_psd);
			holder.shop.setText("未标注场所（长按标注）");
		} else {
			holder.icon.setImageResource(R.drawable.wifi_adress);
			holder.shop.setText(w.getShareShop());
		}
		// A null SSID shows as blank.
		holder.ssid.setText(w.getSsid() == null ? "" : w.getSsid());
		return convertView;
	}

	/**
	 * Only swaps the list; the caller notifies afterwards.
	 */
	public void wifiAdapterUpdata(List<Wifi> list) {
		// The list is kept by reference and read directly by every later call.
		this.list = list;
	}

	/**
	 * Caches a row's child views so getView does not search the row on each reuse.
	 */
	static class ViewHoler {
		ImageView icon;
		TextView shop;
		TextView ssid;
	}
}
