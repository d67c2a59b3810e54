/*
 * Binds PhotoItem entries to grid cells, loading each photo from its file path and showing a check
 * mark on picked ones. The list comes from the album when one is given, otherwise from photos.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.PhotoAibum;
import com.selretra.dangqi.model.PhotoItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Photo grid of an album (or, without one, of the given photos); picked photos show a check mark.
 */
public class PhotoAdappter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<PhotoItem> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public PhotoAdappter(Context context, PhotoAibum aibum, List<PhotoItem> photos) {
		this.inflater = LayoutInflater.from(context);
		// An album takes precedence over photos; with neither, the grid is empty.
		this.list = aibum != null ? aibum.getBitList() : photos;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_xiangce_detail, parent, false);
		}
		PhotoItem item = list.get(position);
		imageLoader.displayImage("file://" + item.getPath(),
				(ImageView) convertView.findViewById(R.id.i_xcd_image), options);
		// Visibility is set for both states on every bind, as a recycled cell may still carry the
		// mark of another photo.
		convertView.findViewById(R.id.i_xcd_check).setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
