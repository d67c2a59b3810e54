/*
 * Shows shop album images, by server id, as square cells of a grid, each a third of the given
 * width. Each cell loads the small version through the image loader, and adapterUpdata swaps the
 * ids.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Shop album grid: square thumbnails of the server image ids, three to a row of the given width.
 */
public class ShopXiangceAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int size;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ShopXiangceAdapter(Context context, int width, List<String> list) {
		this.context = context;
		this.list = list;
		// A width not yet known, zero or negative, falls back to the screen width.
		if (width <= 0) {
			width = context.getResources().getDisplayMetrics().widthPixels;
		}
		// Example: a width of 1080 gives 360 px cells, and 1000 gives 333 with the remainder
		// unused.
		size = width / 3;
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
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
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			// Two pixels on each side leave a gap between neighbouring images.
			image.setPadding(2, 2, 2, 2);
		}
		imageLoader.displayImage(HttpUtil.HEAD_URL + list.get(position) + Constants.SMALL_ICON, image, options);
		return image;
	}

	/**
	 * Replaces the list; the caller refreshes the grid.
	 */
	public void adapterUpdata(List<String> list) {
		this.list = list;
	}
}
