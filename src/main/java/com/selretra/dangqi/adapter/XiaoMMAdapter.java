/*
 * Binds a list of ShopUserView entries to list rows, each showing a nickname and a rounded head
 * image loaded from HttpUtil.HEAD_URL followed by the entry's head image path. Rows are inflated
 * once and then reused through a ViewHolder stored as the view's tag, so getView only rebinds text
 * and image. The list is kept by reference, not copied.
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
import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.dto.ShopUserView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class XiaoMMAdapter extends BaseAdapter {

	private List<ShopUserView> mShopUserViews;
	private Context mContext;
	private DisplayImageOptions options;

	public XiaoMMAdapter(Context mContext,List<ShopUserView> mShopUserViews) {
		this.mContext = mContext;
		this.mShopUserViews = mShopUserViews;
		// Display options are fetched once from the application singleton, so every row uses the
		// same rounded image settings.
		options = MyApplication.getInstance().getDisplayImageRoundOptions();
	}

	@Override
	public int getCount() {
		return mShopUserViews.size();
	}

	@Override
	public Object getItem(int position) {
		return mShopUserViews.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an id follows the slot, not the entry, when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is offered, so a new row is inflated and its
		// child views are looked up once.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_miaomm, null);
			holder.yuhy_maomi_img4 = (ImageView) convertView
					.findViewById(R.id.yuhy_maomi_img4);
			holder.yuhy_maomi_text4 = (TextView) convertView
					.findViewById(R.id.yuhy_maomi_text4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.yuhy_maomi_text4.setText(mShopUserViews.get(position)
				.getNickName());
		// The image URL is the fixed HEAD_URL prefix joined to the entry's head image path.
		ImageLoader.getInstance().displayImage(
				HttpUtil.HEAD_URL
						+ mShopUserViews.get(position).getHeadImg(),
						holder.yuhy_maomi_img4, options);
		return convertView;
	}

	class ViewHolder {
		ImageView yuhy_maomi_img4;
		TextView yuhy_maomi_text4;
	}
}
