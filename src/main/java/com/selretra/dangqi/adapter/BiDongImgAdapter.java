/*
 * Shows a list of loaded bitmaps as fixed-size pages of a Gallery, one ImageView per bitmap.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/**
 * Gallery pages of a user's photos, from bitmaps already loaded.
 */
public class BiDongImgAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> list;
	/** Page size: 200 x 260 dp. */
	private int width, height;

	public BiDongImgAdapter(Context context, List<Bitmap> list) {
		this.context = context;
		this.list = list;
		float density = context.getResources().getDisplayMetrics().density;
		// Example: at density 3 a page is 600 x 780 px; the cast drops any fraction.
		width = (int) (200 * density);
		height = (int) (260 * density);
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
		// Recycled views are this adapter's own ImageViews, so the cast holds; a new one is made
		// only when none is passed.
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Gallery.LayoutParams because the parent is a Gallery; center-crop fills the page and
			// trims the overflow.
			image.setLayoutParams(new Gallery.LayoutParams(width, height));
		}
		image.setImageBitmap(list.get(position));
		return image;
	}
}
