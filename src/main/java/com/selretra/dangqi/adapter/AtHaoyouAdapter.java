/*
 * Shows LoveFriendView entries as rows holding an avatar and a nickname. Each row reuses a
 * ViewHolder kept in its tag and loads the avatar through Universal Image Loader with the app's
 * rounded options.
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
import com.selretra.dangqi.model.LoveFriendView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AtHaoyouAdapter extends BaseAdapter {
	private Context mContext;
	private List<LoveFriendView> mShopUserViews;
	private DisplayImageOptions options;

	public AtHaoyouAdapter(Context context, List<LoveFriendView> ShopUserViews) {
		mContext = context;
		mShopUserViews = ShopUserViews;
		// The rounded options are fetched once from MyApplication and reused for every row.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is recycled; otherwise the holder is read back from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_at_haoyou, null);
			holder.at_hayou_image = (ImageView) convertView
					.findViewById(R.id.at_hayou_image);
			holder.at_hayou_text = (TextView) convertView
					.findViewById(R.id.at_hayou_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Text and image are set on every call, so a recycled row shows this position's friend.
		// The URL is HEAD_URL followed by headImg.
		holder.at_hayou_text.setText(mShopUserViews.get(position).getNickName());
		ImageLoader.getInstance().displayImage(
				HttpUtil.HEAD_URL + mShopUserViews.get(position).getHeadImg(),
				holder.at_hayou_image, options);
		return convertView;
	}

	class ViewHolder {
		ImageView at_hayou_image;// 头像
		TextView at_hayou_text;// 名字
	}
}
