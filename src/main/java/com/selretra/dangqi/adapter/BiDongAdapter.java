/*
 * Binds LoveBiDongToUserView entries to item_bidong rows. Each row shows name, age, score, the
 * time since the record was created, the avatar and a sex icon. Rows reuse a ViewHolder kept in
 * the view tag, and adapterUpdata swaps the list without notifying the view.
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
import com.selretra.dangqi.model.LoveBiDongToUserView;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class BiDongAdapter extends BaseAdapter {

	private List<LoveBiDongToUserView> list;
	private Context context;
	private Activity mActivity;

	public BiDongAdapter(Context context, List<LoveBiDongToUserView> liset, Activity activity) {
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
		// A view is inflated only when none is recycled; its holder goes into the tag for later
		// reuse.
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

		holder.bidong_item_name.setText(list.get(position).getNickName());
		// The age gets a "岁" suffix, so an age of 23 shows "23岁".
		holder.bidong_item_age.setText(list.get(position).getAge() + "岁");
		// Score 80 shows "颜值：80+".
		holder.bidong_item_yanzhi.setText("颜值：" + list.get(position).getScore() + "+");
		// The time text comes from DateUtil, comparing the creation date with the current time.
		String tiem = DateUtil.dateDiffByDate(list.get(position).getCreateDate(), new Date());
		holder.bidong_item_time.setText(tiem);
		holder.bidong_item_qin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The avatar URL is HEAD_URL followed by headImg, drawn with the app's rounded options.
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + list.get(position).getHeadImg(), holder.bidong_item_image,
				MyApplication.getInstance().getDisplayImageRoundOptions());
		// The sex string is converted with StringUtils.toInt. 0 picks dian_women, 1 picks
		// dian_man, and any other value leaves the icon unchanged.
		int sex = StringUtils.toInt(list.get(position).getSex());
		switch (sex) {
		case 0:
			holder.bidong_sex.setImageResource(R.drawable.dian_women);
			break;

		case 1:
			holder.bidong_sex.setImageResource(R.drawable.dian_man);
			break;

		default:
			break;
		}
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
	 * Only the reference changes; the caller must call notifyDataSetChanged afterwards.
	 */
	public void adapterUpdata(List<LoveBiDongToUserView> list) {
		this.list = null;
		this.list = list;
	}
}
