/*
 * Lists address entries by name and address. When the list holds nine or more entries, the last
 * row becomes an action row. That row's layout opens address selection in WifiShopActivity. When
 * isLoadMore is set, the row also shows a load-more bar; tapping it swaps the bar's text for a
 * progress bar and asks WifiShopActivity to load more. Both actions go through the static
 * WifiShopActivity.instance and are skipped when it is null.
 */
package com.selretra.dangqi.adapter;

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
import com.selretra.dangqi.activity.WifiShopActivity;
import com.selretra.dangqi.dto.BaiduAddress;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

public class WifiShopAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<BaiduAddress> list;
	/**
	 * Read only while binding the last row, so a change takes effect the next time that row is
	 * bound.
	 */
	private boolean isLoadMore = false;

	public void setLoadMore(boolean isLoadMore) {
		this.isLoadMore = isLoadMore;
	}

	public WifiShopAdapter(Context context, List<BaiduAddress> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return BaseUtil.isEmptyList(list) ? 0 : list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHoler holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_wifi_address, null);
			holder = new ViewHoler();
			holder.layout = (RelativeLayout) view.findViewById(R.id.address_layout);
			holder.loadLayout = (LinearLayout) view.findViewById(R.id.address_load_layout);
			holder.loadTxt = (TextView) view.findViewById(R.id.address_load_txt);
			holder.loadPro = (ProgressBar) view.findViewById(R.id.address_load_pro);
			holder.name = (TextView) view.findViewById(R.id.address_name);
			holder.address = (TextView) view.findViewById(R.id.address_address);
			view.setTag(holder);
		} else {
			holder = (ViewHoler) view.getTag();
		}
		BaiduAddress address = list.get(i);
		holder.name.setText(address.getName());
		holder.address.setText(address.getAddress());
		// The action row appears only on the final position of a list with at least nine entries.
		// With 10 entries only position 9 gets it; with 8 entries no row does. Every other row
		// hides both extra layouts so that a recycled former last row does not keep them.
		if (list.size() >= 9 && list.size() - 1 == i) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (WifiShopActivity.instance != null) {
						WifiShopActivity.instance.openSelectZhanLingAddress(null);
					}
				}
			});
			if (isLoadMore) {//加载更多
				// VISIBLE and GONE are the static View constants, read here through the instance.
				holder.loadLayout.setVisibility(view.VISIBLE);
				holder.loadPro.setVisibility(view.GONE);
				holder.loadTxt.setVisibility(view.VISIBLE);
				// This final copy lets the listener reach this row's text and progress bar. Inside
				// onClick, the parameter named view shadows the outer row view.
				final ViewHoler holer = holder;
				holder.loadLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (WifiShopActivity.instance != null) {
							// The progress bar replaces the text at once. If the row is bound
							// again while isLoadMore is still true, the text comes back and the
							// progress bar is hidden.
							holer.loadTxt.setVisibility(view.GONE);
							holer.loadPro.setVisibility(view.VISIBLE);
							WifiShopActivity.instance.loadMore();
						}
					}
				});
			} else {//新建
				holder.loadLayout.setVisibility(view.GONE);
			}
		} else {//正常数据
			holder.layout.setVisibility(view.GONE);
			holder.loadLayout.setVisibility(view.GONE);
		}

		return view;
	}

	static class ViewHoler {
		RelativeLayout layout;
		TextView name;
		TextView address;
		LinearLayout loadLayout;
		TextView loadTxt;
		ProgressBar loadPro;
	}

	/**
	 * Swaps only the list reference; count and rows follow the new list once the adapter is
	 * refreshed.
	 */
	public void addressUpdata(List<BaiduAddress> list) {
		this.list = null;
		this.list = list;
	}
}
