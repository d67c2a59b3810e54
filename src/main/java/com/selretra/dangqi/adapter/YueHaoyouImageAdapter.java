/*
 * Shows a list of server image ids as square, centre-cropped thumbnails. Each id is appended to
 * HttpUtil.HEAD_URL and handed to the shared image loader with the application-wide display
 * options. Rows are plain ImageViews built in code, so no layout is inflated and the recycled view
 * itself is the row.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Row of the photos attached to a date invitation (server image ids), 70 dp squares.
 */
public class YueHaoyouImageAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;
	private int size;

	public YueHaoyouImageAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		// Converts 70 dp to pixels and truncates the result, e.g. density 1.5 gives 105 px and
		// density 3.0 gives 210 px.
		size = (int) (70 * context.getResources().getDisplayMetrics().density);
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
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Size and crop are set only when the view is created; a recycled view keeps them, so
			// only its picture changes.
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + list.get(position), image,
				MyApplication.getInstance().getDisplayImageOptions());
		return image;
	}
}
