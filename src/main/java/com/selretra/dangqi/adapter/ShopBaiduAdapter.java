/*
 * Shows BaiduAddress results as rows with a name and an address, and can show a load-more footer
 * inside the last row. The footer appears only when setLoadMore(true) has been called and the list
 * holds at least nine entries. Tapping the footer swaps its text for a progress bar and calls
 * loadMore on the hosting ShopBaiduActivity. addressUpdata replaces the list.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.setting.ShopBaiduActivity;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class ShopBaiduAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BaiduAddress> list;
	private Context context;
	
	/**
	 * While false, the footer stays hidden on every row.
	 */
	private boolean isLoadMore=false;
	
	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	public ShopBaiduAdapter(Context context,List<BaiduAddress> list){
		this.list=list;
		// Kept for the footer click, which casts it to ShopBaiduActivity, so the adapter must be
		// built with that activity.
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return BaseUtil.isEmptyList(list) ? 0:list.size();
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
			convertView = inflater.inflate(R.layout.item_baidu_address, null);
			holder = new ViewHoler();
			holder.loadLayout = (LinearLayout) convertView.findViewById(R.id.address_load_layout);
			holder.loadTxt = (TextView) convertView.findViewById(R.id.address_load_txt);
			holder.loadPro = (ProgressBar) convertView.findViewById(R.id.address_load_pro);
			holder.name = (TextView) convertView.findViewById(R.id.address_name);
			holder.address = (TextView) convertView.findViewById(R.id.address_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		BaiduAddress address=list.get(position);
		holder.name.setText(address.getName());
		holder.address.setText(address.getAddress());
		// Example: with 10 entries, only position 9 can carry the footer; with 8 entries, no row
		// does. Every other row hides the footer so that a recycled view does not keep one.
		if(list.size()>=9 && list.size()-1==position){
			if(isLoadMore){
				holder.loadLayout.setVisibility(View.VISIBLE);
				holder.loadPro.setVisibility(View.GONE);
				holder.loadTxt.setVisibility(View.VISIBLE);
				// Final copy so the listener can reach this row's views.
				final ViewHoler holer=holder;
				holder.loadLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ShopBaiduActivity activity=(ShopBaiduActivity) context;
						// The text hides and the spinner shows before loadMore runs, so the tap
						// shows progress at once.
						holer.loadTxt.setVisibility(View.GONE);
						holer.loadPro.setVisibility(View.VISIBLE);
						activity.loadMore();
					}
				});
			}else{
				holder.loadLayout.setVisibility(View.GONE);
			}
		}else{
			holder.loadLayout.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void addressUpdata(List<BaiduAddress> list) {
		this.list = null;
		this.list = list;
	}
	static class ViewHoler {
		LinearLayout loadLayout;
		TextView loadTxt;
		ProgressBar loadPro;
		TextView name;
		TextView address;
	}

}
