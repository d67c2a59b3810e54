/*
 * Shows images whose URLs are loadBasePath plus each list entry and highlights the label under
 * selectPosition. Bitmaps are cached in a static map keyed by the raw entry and shared across all
 * instances. A later row with the same entry then gets its bitmap directly, without a loader
 * request. setSelectPosition and adapterUpdata only change fields, so the caller must refresh the
 * view.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZanchengDetailImageAdappter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<String> list;
	/**
	 * Index of the highlighted item, compared against each position in getView.
	 */
	private int selectPosition;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public DisplayImageOptions ZFoptions;

	private String loadBasePath;
	/**
	 * The key is the list entry without loadBasePath, so adapters with different base paths share
	 * one entry for the same suffix. Nothing here removes entries.
	 */
	public static Map<String, Bitmap> map = new HashMap<String, Bitmap>();

	public ZanchengDetailImageAdappter(Context context, List<String> list, int selectPosition, String loadBasePath) {
		this.inflater = LayoutInflater.from(context);
		this.loadBasePath = loadBasePath;
		ZFoptions = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods_icon);
		this.list = list;
		this.selectPosition = selectPosition;
	}

	public int getSelectPosition() {
		return selectPosition;
	}

	public void setSelectPosition(int selectPosition) {
		this.selectPosition = selectPosition;
	}

	public int getCount() {
		// Returns zero whenever BaseUtil.isEmptyList reports the list empty, so list.size() is not
		// reached in that case.
		return BaseUtil.isEmptyList(list) ? 0 : list.size();
	}

	public String getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zancheng_detail_image, null);
			holder = new ViewHoler();
			holder.icon = (ImageView) convertView.findViewById(R.id.i_zc_d_image_iv);
			holder.txt = (TextView) convertView.findViewById(R.id.i_xc_d_image_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		final String url = list.get(position);
		if (!BaseUtil.isEmpty(url)) {
			// A cached bitmap is set directly, which skips the loader and its placeholder.
			if (map.get(url) != null) {
				holder.icon.setImageBitmap(map.get(url));
			} else {
				imageLoader.displayImage(loadBasePath + url, holder.icon, ZFoptions, new SimpleImageLoadingListener(){
					
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						// Stores the decoded bitmap under the raw entry, so the next getView for
						// this entry uses the cache branch.
						map.put(url, loadedImage);
					}
				});
			}
		}
		// Only the label at selectPosition gets the red background. Color 0 is fully transparent,
		// which clears the highlight from recycled rows.
		if (selectPosition == position) {
			holder.txt.setBackgroundResource(R.drawable.image_red_bg);
		} else {
			holder.txt.setBackgroundColor(0);
		}
		return convertView;
	}

	/**
	 * Replaces the list only. selectPosition keeps its value even if the new list is shorter.
	 */
	public void adapterUpdata(List<String> list) {
		this.list = null;
		this.list = list;
	}

	static class ViewHoler {
		ImageView icon;
		TextView txt;
	}
}
