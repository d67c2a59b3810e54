/*
 * Feeds a Gallery one full-size image view per bitmap in an Integer-keyed map, using each page's
 * position as its key. The map is held by reference, so its keys must run 0..n-1 with no gaps, and
 * galleryUpdata swaps in a new map.
 */
package com.selretra.dangqi.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.HashMap;

/**
 * Full-screen pages of the photos picked for a shop post, keyed 0..n-1 in ShopSendActivity.bitMaps.
 */
public class ShopSendGalleryAdapter extends BaseAdapter {

	private Context context;
	private HashMap<Integer, Bitmap> bitMaps;

	public ShopSendGalleryAdapter(Context context, HashMap<Integer, Bitmap> bitMaps) {
		this.context = context;
		this.bitMaps = bitMaps;
	}

	@Override
	public int getCount() {
		// A null map gives an empty gallery.
		return bitMaps == null ? 0 : bitMaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitMaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Bitmap bitmap = bitMaps.get(position);
		MyImageView iv;
		if (bitmap != null) {
			// A new view is built on every call and sized from the bitmap; convertView is not
			// reused.
			iv = new MyImageView(context, bitmap.getWidth(), bitmap.getHeight());
			iv.setImageBitmap(bitmap);
		} else {
			// A position with no bitmap still gets a view, sized 0 by 0.
			iv = new MyImageView(context, 0, 0);
		}
		// -1 is MATCH_PARENT, so each page fills the gallery in both directions.
		iv.setLayoutParams(new Gallery.LayoutParams(-1, -1));
		return iv;
	}

	/**
	 * Only swaps the map; the caller sets the adapter again and notifies.
	 */
	public void galleryUpdata(HashMap<Integer, Bitmap> bitMaps) {
		this.bitMaps = bitMaps;
	}
}
