/*
 * Displays the already decoded bitmaps of chosen photos in a grid and falls back to
 * default_goods_icon when a photo has no bitmap. When built with isDel, each row's delete mark
 * removes its item from the list and redraws the grid. That list is the same object the caller
 * passed in, so the caller sees the removal. adapterUpdata swaps in a new list without redrawing.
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
import com.selretra.dangqi.dto.XiangceDetail;

import java.util.List;

/**
 * Thumbnails of the photos picked for a new praise, from the bitmaps the publish screen decoded.
 * With isDel a delete mark on each photo removes it from the list.
 */
public class ZanchengFabuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<XiangceDetail> list;
	/**
	 * Fixed at construction; it decides for every row whether the delete mark shows.
	 */
	private boolean isDel;

	public ZanchengFabuAdapter(Context context, List<XiangceDetail> list, boolean isDel) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.isDel = isDel;
	}

	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zancheng_fabu, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.i_zc_fb_image);
			holder.del = (TextView) convertView.findViewById(R.id.i_zc_fb_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiangceDetail dto = list.get(position);
		if (dto.getBitmap() != null) {
			holder.image.setImageBitmap(dto.getBitmap());
		} else {
			holder.image.setImageResource(R.drawable.default_goods_icon);
		}
		if (isDel) {
			holder.del.setVisibility(View.VISIBLE);
			// A new listener is attached on each call, so a recycled row removes the item at its
			// current position, not the one it showed before. For example, with three photos,
			// deleting position 1 leaves two, and the former third photo is then drawn at position
			// 1.
			holder.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					list.remove(position);
					notifyDataSetChanged();
				}
			});
		} else {
			holder.del.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Replaces the list; the caller refreshes the grid.
	 */
	public void adapterUpdata(List<XiangceDetail> list) {
		this.list = list;
	}

	class ViewHolder {
		ImageView image;
		TextView del;
	}
}
