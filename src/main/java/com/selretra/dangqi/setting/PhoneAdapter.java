/*
 * Binds a list of PhoneFriend to phone_item rows. The constructor calls init, so every new adapter
 * wipes the picks of any earlier one, because selectMap is static and shared. Rows read their
 * check image from selectMap on each bind, so changing a pick means changing the map and then
 * refreshing the list.
 */
package com.selretra.dangqi.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.PhoneFriend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Contact rows (name, number) with a check box; selections live in the static selectMap, keyed by
 * number, which init resets.
 */
public class PhoneAdapter extends BaseAdapter {

	/** Number -> picked. */
	public static Map<String, Boolean> selectMap = new HashMap<String, Boolean>();

	private LayoutInflater inflater;
	private List<PhoneFriend> list;

	public PhoneAdapter(Context context, List<PhoneFriend> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		// init walks list, so list must be set before it runs.
		init();
	}

	/**
	 * Unpicks every contact of the current list.
	 */
	public void init() {
		selectMap.clear();
		for (PhoneFriend f : list) {
			// Contacts that share a number share one entry, so picking one of them picks them all.
			selectMap.put(f.getPhone(), false);
		}
	}

	/**
	 * Replaces the list (e.g. the search result); call init if the picks must reset.
	 */
	public void updateAdapter(List<PhoneFriend> list) {
		this.list = list;
		for (PhoneFriend f : list) {
			// Picks already in the map survive a new list: a contact picked before a search stays
			// picked in the result. Only numbers never seen before are added as false.
			if (selectMap.get(f.getPhone()) == null) {
				selectMap.put(f.getPhone(), false);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list shows no rows; getItem and getView are only asked for positions below this
		// count.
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
			// Recycled rows are reused as they are; all three views are set again below, so no
			// data from an old row stays visible.
			convertView = inflater.inflate(R.layout.phone_item, parent, false);
		}
		PhoneFriend f = list.get(position);
		((TextView) convertView.findViewById(R.id.p_item_name)).setText(f.getName());
		((TextView) convertView.findViewById(R.id.p_item_phone)).setText(f.getPhone());
		Boolean picked = selectMap.get(f.getPhone());
		((ImageView) convertView.findViewById(R.id.p_item_check)).setImageResource(
				picked != null && picked ? R.drawable.qqk_sel : R.drawable.qqk_nor);
		return convertView;
	}
}
