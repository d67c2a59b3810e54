/*
 * Binds a list of Scrip to two-text rows, reusing each row's views through a holder kept in the
 * row's tag. The adapter neither copies nor sorts the list; it shows entries in list order.
 * scripAdapterUpdata only swaps the reference, so the caller decides the order and when to notify.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.model.Scrip;

import java.util.List;

/**
 * One line per note between two users, oldest first: the sender's name ("我" for the own notes)
 * and the text.
 */
public class ShopRestoreScripAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Scrip> list;

	public ShopRestoreScripAdapter(Context context, List<Scrip> list) {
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
			// With a null parent, the root layout parameters of the item layout are ignored.
			convertView = inflater.inflate(R.layout.m_shop_restore_scrip_item, null);
			holder = new ViewHoler();
			holder.name = (TextView) convertView.findViewById(R.id.srs_item_name);
			holder.content = (TextView) convertView.findViewById(R.id.srs_item_content);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the view lookups are not repeated.
			holder = (ViewHoler) convertView.getTag();
		}
		Scrip s = list.get(position);
		// A missing name shows as just the full-width colon, never as "null".
		holder.name.setText((s.getName() == null ? "" : s.getName()) + "：");
		holder.content.setText(s.getContent());
		return convertView;
	}

	/**
	 * Only swaps the list; the caller notifies afterwards.
	 */
	public void scripAdapterUpdata(List<Scrip> list) {
		// The adapter keeps the caller's list itself, so later changes to that list also show on
		// the next refresh.
		this.list = list;
	}

	static class ViewHoler {
		TextView name;
		TextView content;
	}
}
