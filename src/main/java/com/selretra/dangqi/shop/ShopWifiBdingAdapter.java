/*
 * Shows Wi-Fi entries as rows with an icon, a name and a remove button, and reuses rows through a
 * holder kept in the view's tag. The list is held by reference and swapped by adapterUpdata. A
 * row's button passes that row's WifiDTO to ShopWifiActivity.instance.delShopBdingWifi, which
 * decides what removing it means.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.WifiDTO;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

/**
 * The Wi-Fis chosen for (or bound to) the shop; each row's button removes it through
 * ShopWifiActivity.delShopBdingWifi, which unbinds on the server when the binding is stored there.
 */
public class ShopWifiBdingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<WifiDTO> list;

	public ShopWifiBdingAdapter(Context context, List<WifiDTO> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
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
		if (convertView == null) {
			// Inflated without a parent; the holder keeps the three child views so later binds
			// skip findViewById.
			convertView = inflater.inflate(R.layout.m_shop_wifi_bding_item, null);
			holder = new ViewHoler();
			holder.icon = (ImageView) convertView.findViewById(R.id.swb_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.swb_item_name);
			holder.btn = (Button) convertView.findViewById(R.id.swb_item_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		// Final so that the click listener below keeps this row's entry.
		final WifiDTO dto = list.get(position);
		holder.icon.setImageResource(R.drawable.wifi_4);
		// The share shop name when it is not blank, otherwise the SSID.
		holder.name.setText(BaseUtil.isEmpty(dto.getShareShop()) ? dto.getSsid() : dto.getShareShop());
		// The listener is set again on every bind because otherwise a recycled row would remove
		// the entry it showed before.
		holder.btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks do nothing while ShopWifiActivity.instance is null.
				if (ShopWifiActivity.instance != null) {
					ShopWifiActivity.instance.delShopBdingWifi(dto);
				}
			}
		});
		return convertView;
	}

	/**
	 * Only swaps the list; the caller notifies afterwards.
	 */
	public void adapterUpdata(List<WifiDTO> list) {
		this.list = list;
	}

	static class ViewHoler {
		ImageView icon;
		TextView name;
		Button btn;
	}
}
