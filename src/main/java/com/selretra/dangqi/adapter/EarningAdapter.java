/*
 * Fills a list view with one row per UserEarningWifiView, showing the shop name and, when present,
 * the gold amount followed by "喵币". Rows are recycled through a ViewHoler kept in the view tag.
 * adapterUpdata replaces the backing list for later redraws.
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
import com.selretra.dangqi.dto.UserEarningWifiView;

import java.util.List;

/**
 * 我的收益
 */
public class EarningAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<UserEarningWifiView> list;
	
	public EarningAdapter(Context context,List<UserEarningWifiView> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// size() is called on the list directly, so the list passed in must not be null.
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHoler viewHoler;
		// A new row is inflated and its views looked up once; recycled rows take the holder from
		// the tag.
		if(view==null){
			view = inflater.inflate(R.layout.item_wode_earning, null);
			viewHoler = new ViewHoler();
			viewHoler.icon = (ImageView) view.findViewById(R.id.sy_item_icon);
			viewHoler.name = (TextView) view.findViewById(R.id.sy_item_name);
			viewHoler.gold = (TextView) view.findViewById(R.id.sy_item_gold);
			view.setTag(viewHoler);
		}else{
			viewHoler = (ViewHoler) view.getTag();
		}
		UserEarningWifiView uew = list.get(position);
		viewHoler.name.setText(uew.getShopName());
		// A missing gold hides the view instead of emptying it, so the row takes no space for it;
		// a gold of 12 shows as "12喵币".
		if(uew.getGold()!=null){
			viewHoler.gold.setVisibility(View.VISIBLE);
			viewHoler.gold.setText(uew.getGold()+"喵币");
		}else{
			viewHoler.gold.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * As a static nested class, each holder carries no reference to the adapter.
	 */
	static class ViewHoler{
		TextView name;
		TextView gold;
		ImageView icon;
	}
	
	/**
	 * Swaps the list reference without notifying observers.
	 */
	public void adapterUpdata(List<UserEarningWifiView> list){
		this.list = null;
		this.list = list;
	}

}
