/*
 * Shows text labels, each with a check box, and reads every box's checked state from a static map
 * of position to boolean. The constructor resets the map to all false and then marks the given
 * position. adapterUpdata swaps in new labels and adds false entries for new positions, keeping
 * the existing ones.
 */
package com.selretra.dangqi.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selretra.dangqi.R;

import java.util.HashMap;

public class GroupFlagTxtAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private String[] list;
	/**
	 * Static, so every instance shares it, and each constructor call replaces it.
	 */
	public static HashMap<Integer, Boolean> isSelected;
	
	public GroupFlagTxtAdapter(Context context, String[] list,int position) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		init();
		putChecked(position);
	}

	public void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.length; i++) {
			isSelected.put(i, false);
		}
	}
	
	public void putChecked(int position) {
		// Other entries keep their values, so repeated calls can leave more than one position
		// true.
		isSelected.put(position, true);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.length;
	}

	@Override
	public Object getItem(int position) {
		
		return list[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.group_flagtxt_item, null);
			holder = new ViewHoler();
			holder.flagTxt=(TextView) convertView.findViewById(R.id.g_item_txt);
			holder.check=(CheckBox) convertView.findViewById(R.id.g_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		final String s = list[position];
		holder.flagTxt.setText(s);
		// Unboxes the stored value, so every position shown needs a key, which init and
		// adapterUpdata supply.
		holder.check.setChecked(isSelected.get(position));
		return convertView;
	}

	static class ViewHoler {
		TextView flagTxt;
		CheckBox check;
	}
	
	public void adapterUpdata(String[] list){
		this.list = null;
		this.list = list;
		// Existing keys keep their state, so a selection at position 2 survives a list swap.
		for (int i = 0; list != null && i < list.length; i++) {
			if (!isSelected.containsKey(i)) {
				isSelected.put(i, false);
			}
		}
	}
}
