/*
 * Shows each ShopUserView as a round-cropped head image with its nickname, reusing row views
 * through a ViewHolder tag. Images are loaded by the shared ImageLoader from HttpUtil.HEAD_URL
 * plus the entry's head image path.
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
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianUserGalleryAdater extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ShopUserView> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MiaodianUserGalleryAdater(Context context,
			List<ShopUserView> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.options = ImageLoaderConfig.initRoundDisplayOptions(true);
	}

	public int getCount() {
		// Reads the size without a null check, so the list passed in must not be null.
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.item_miaodian_gallery_user, null);
			holder.imageView = (ImageView) view
					.findViewById(R.id.miaodian_item_image);
			holder.nameView = (TextView) view
					.findViewById(R.id.miaodian_item_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		final ShopUserView dto = list.get(i);
		// The name is only set when present, so a recycled row can keep an earlier nickname.
		if(!BaseUtil.isEmpty(dto.getNickName())){
			holder.nameView.setText(dto.getNickName());
		}
		if(!StringUtils.isEmpty(dto.getHeadImg())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getHeadImg(), holder.imageView, options);
		} else {
			// Cancelling first stops an earlier request for this recycled ImageView from filling
			// it after it has been cleared. Clearing the drawable then removes the previous user's
			// picture.
			imageLoader.cancelDisplayTask(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}
		
		return view;
	}

	class ViewHolder {
		ImageView imageView;
		TextView nameView;
	}

	/**
	 * Swaps only the list reference; the caller must notify the adapter for the change to show.
	 */
	public void adapterUpdata(List<ShopUserView> list) {
		this.list = null;
		this.list = list;

	}

}
