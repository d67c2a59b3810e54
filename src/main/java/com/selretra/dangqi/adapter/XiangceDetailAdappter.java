/*
 * Feeds an album's photos into a list or grid view. Each row is inflated once, and its image and
 * check views are cached in a ViewHolder stored as the row's tag, so later calls reuse them. The
 * adapter holds the caller's list by reference, so select flags changed elsewhere show on the next
 * redraw the caller triggers.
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
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo grid of one album; a picked photo shows a check mark.
 */
public class XiangceDetailAdappter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<XiangceDetail> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public XiangceDetailAdappter(Context context, List<XiangceDetail> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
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
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xiangce_detail, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.i_xcd_image);
			holder.check = (TextView) convertView.findViewById(R.id.i_xcd_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XiangceDetail dto = list.get(position);
		imageLoader.displayImage("file://" + dto.getPath(), holder.image, options);
		// Both branches set visibility because a recycled row still carries the previous photo's
		// check state.
		holder.check.setVisibility(dto.isSelect() ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView check;
	}
}
