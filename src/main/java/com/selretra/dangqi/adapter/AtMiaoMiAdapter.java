/*
 * Shows LoveFriendView entries in the item_bidong row layout. All seven holder views are looked
 * up, but only the name and the avatar are filled from the entry. adapterUpdata swaps the backing
 * list without notifying the view.
 */
package com.selretra.dangqi.adapter;

import android.app.Activity;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AtMiaoMiAdapter extends BaseAdapter {

	private List<LoveFriendView> list;
	private Context context;
	private Activity mActivity;

	public AtMiaoMiAdapter(Context context, List<LoveFriendView> liset, Activity activity) {
		this.context = context;
		this.list = liset;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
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
		ViewHolder holder;
		// A fresh view is inflated only when none is recycled, and its holder is stored in the tag
		// for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bidong, null);
			holder.bidong_item_image = (ImageView) convertView.findViewById(R.id.bidong_item_image);
			holder.bidong_item_name = (TextView) convertView.findViewById(R.id.bidong_item_name);
			holder.bidong_item_age = (TextView) convertView.findViewById(R.id.bidong_item_age);
			holder.bidong_item_time = (TextView) convertView.findViewById(R.id.bidong_item_time);
			holder.bidong_item_yanzhi = (TextView) convertView.findViewById(R.id.bidong_item_yanzhi);
			holder.bidong_item_qin = (TextView) convertView.findViewById(R.id.bidong_item_qin);
			holder.bidong_sex = (ImageView) convertView.findViewById(R.id.bidong_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the name is set from the entry; the age, time and score texts and the sex icon keep
		// whatever the layout or a recycled row holds.
		holder.bidong_item_name.setText(list.get(position).getNickName());
		// A listener with an empty body is attached on every bind.
		holder.bidong_item_qin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The avatar URL is HEAD_URL followed by headImg, drawn with the app's rounded options.
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + list.get(position).getHeadImg(), holder.bidong_item_image,
				MyApplication.getInstance().getDisplayImageRoundOptions());
		return convertView;
	}

	class ViewHolder {
		TextView bidong_item_age;
		TextView bidong_item_name;
		TextView bidong_item_time;
		TextView bidong_item_yanzhi;
		TextView bidong_item_qin;
		ImageView bidong_item_image;
		ImageView bidong_sex;
	}

	/**
	 * Only the reference changes; callers must call notifyDataSetChanged for the rows to redraw.
	 */
	public void adapterUpdata(List<LoveFriendView> list) {
		this.list = null;
		this.list = list;
	}
}
