/*
 * Binds ZhuLiFriend entries to rows showing a nickname and, when the entry has a gold value, that
 * value with a fixed suffix. Rows are inflated once and reused through a static ViewHoler kept as
 * the view's tag. adapterUpdata swaps in a new backing list; as with any BaseAdapter, the list
 * view redraws only after notifyDataSetChanged.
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
import com.selretra.dangqi.dto.ZhuLiFriend;

import java.util.List;

public class ZhuLiFriendAdapter extends BaseAdapter {


	private List<ZhuLiFriend> list;
		
	private LayoutInflater inflater;
	
	public ZhuLiFriendAdapter(Context context, List<ZhuLiFriend> list) {
		this.list = list;
		// One inflater is made from the context in the constructor and used for every new row.
		this.inflater = LayoutInflater.from(context); 
	}
	
	@Override
	public int getCount() {
		return list.size();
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
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_wode_zhuli, null);
			ViewHoler holder = new ViewHoler();
			holder.icon = (ImageView) convertView.findViewById(R.id.zl_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.zl_item_name);
			holder.gold = (TextView) convertView.findViewById(R.id.zl_item_gold);
			convertView.setTag(holder);
		}
		// The holder is read from the tag on both paths, whether the row was just inflated or
		// recycled.
		ViewHoler holder = (ViewHoler) convertView.getTag();
		ZhuLiFriend sd = list.get(position);
		holder.name.setText(sd.getNickName());
		// Both branches set visibility because a recycled row may have hidden the gold view; a
		// gold of 5 shows as "5" followed by the suffix.
		if (null != sd.getGold()) {
			holder.gold.setVisibility(View.VISIBLE);
			holder.gold.setText(sd.getGold() + "喵币");
		}else{
			holder.gold.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Only the reference is replaced; nothing here notifies the list view.
	 */
	public void adapterUpdata(List<ZhuLiFriend> list) {
		this.list = null;
		this.list = list;
	}

	static  class ViewHoler {
		ImageView icon;
		TextView name;
		TextView gold;
	}
}
