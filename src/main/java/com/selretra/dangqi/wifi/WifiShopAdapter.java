/*
 * Shows the POI list from WifiShopActivity, one row with name and address per item, and adds
 * action rows to the last row once there are at least nine items. The footer's add row opens the
 * activity's address popup with an empty name. Its load row appears only after setLoadMore(true)
 * and calls the activity's loadMore through the static instance.
 */
package com.selretra.dangqi.wifi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

/**
 * 商户列表适配器
 */
public class WifiShopAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BaiduAddress> list;
	/**
	 * Set by the activity when the list size suggests more pages; it is read only when the last
	 * row is bound.
	 */
	private boolean isLoadMore=false;
	public WifiShopAdapter(Context context, List<BaiduAddress> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	@Override
	public int getCount() {
		// Reports 0 when BaseUtil.isEmptyList says the list is empty, so no rows are bound.
		return BaseUtil.isEmptyList(list) ? 0 : list.size();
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
		final ViewHoler holder;
		// Inflated rows keep their view lookups in a holder tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wifi_address_item, null);
			holder = new ViewHoler();
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.address_layout);
			holder.loadLayout = (LinearLayout) convertView.findViewById(R.id.address_load_layout);
			holder.loadTxt = (TextView) convertView.findViewById(R.id.address_load_txt);
			holder.loadPro = (ProgressBar) convertView.findViewById(R.id.address_load_pro);
			holder.name = (TextView) convertView.findViewById(R.id.address_name);
			holder.address = (TextView) convertView.findViewById(R.id.address_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		BaiduAddress address = list.get(position);
		holder.name.setText(address.getName());
		holder.address.setText(address.getAddress());
		//列表达到一定数并且滚动到最后
		if(list.size()>=9 && list.size()-1==position){
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(WifiShopActivity.instance!=null)
						WifiShopActivity.instance.openAddRessPopup("");
				}
			});
			if(isLoadMore){
				holder.loadLayout.setVisibility(View.VISIBLE);
				holder.loadPro.setVisibility(View.GONE);
				holder.loadTxt.setVisibility(View.VISIBLE);
				holder.loadLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(WifiShopActivity.instance!=null){
							// Swaps the text for the progress bar while the next page is
							// requested.
							holder.loadTxt.setVisibility(View.GONE);
							holder.loadPro.setVisibility(View.VISIBLE);
							WifiShopActivity.instance.loadMore();
						}
					}
				});
			}else{
				holder.loadLayout.setVisibility(View.GONE);
			}
		}else{
			// A recycled view may still show the footer from an earlier last row, so both action
			// rows are hidden explicitly here.
			holder.layout.setVisibility(View.GONE);
			holder.loadLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHoler {
		RelativeLayout layout;
		LinearLayout loadLayout;
		TextView loadTxt;
		ProgressBar loadPro;
		TextView name;
		TextView address;
	}
	
	
	public void addressUpdata(List<BaiduAddress> list) {
		// Replaces the adapter's reference; the activity passes the list it already shares, so no
		// copy is made.
		this.list = null;
		this.list = list;
	}
}
