/*
 * Builds rows for a list of ShopUserView entries, each with an avatar, a nickname, a 颜值 score
 * line, the time elapsed since creation and a sex icon. getView reads every value from
 * list.get(position) and reuses views through a ViewHolder held in the row tag. The avatar goes
 * through the global ImageLoader with the application's round display options. adapterUpdata swaps
 * the backing list used by later binds.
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
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class MiaoMiShopAdapter extends BaseAdapter {
	private Context context;
	private List<ShopUserView> list;
	public MiaoMiShopAdapter(Context context, List<ShopUserView> liset) {
		this.context = context;
		this.list = liset;
	}

	@Override
	public int getCount() {
		// size() is called directly, so the list must not be null.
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
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// The seven child views are looked up only when a new row is inflated; recycled rows reuse
		// the holder from the tag.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_bidong, null);
			viewHolder.bidong_item_image = (ImageView) contentView
					.findViewById(R.id.bidong_item_image);
			viewHolder.bidong_item_name = (TextView) contentView
					.findViewById(R.id.bidong_item_name);
			viewHolder.bidong_item_age = (TextView) contentView
					.findViewById(R.id.bidong_item_age);
			viewHolder.bidong_item_time = (TextView) contentView
					.findViewById(R.id.bidong_item_time);
			viewHolder.bidong_item_yanzhi = (TextView) contentView
					.findViewById(R.id.bidong_item_yanzhi);
			viewHolder.bidong_item_qin = (TextView) contentView
					.findViewById(R.id.bidong_item_qin);
			viewHolder.bidong_sex=(ImageView) contentView.findViewById(R.id.bidong_sex);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		viewHolder.bidong_item_name.setText(list.get(position).getNickName());
		// The score is put between a label and a trailing plus, so a score of 85 reads "颜值：85+".
		viewHolder.bidong_item_yanzhi.setText("颜值："+list.get(position).getScore()+"+");
		
		// The elapsed text is worked out from the creation date against the current time on each
		// bind, so it is only as fresh as the last redraw.
		String dateString = DateUtil.dateDiffByDate(list.get(position).getCreateDate(), new Date());
		viewHolder.bidong_item_time.setText(dateString);
		
		viewHolder.bidong_item_qin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		//头像
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+list.get(position).getHeadImg(),  viewHolder.bidong_item_image, MyApplication.getInstance().getDisplayImageRoundOptions());
		//为了显示男女头像
		int sex = StringUtils.toInt(list.get(position).getSex());
		// The sex arrives as a string and is converted with StringUtils.toInt; 0 selects
		// dian_women, 1 selects dian_man, and any other value leaves the icon as it is.
		switch (sex) {
		case 0://女
			viewHolder.bidong_sex.setImageResource(R.drawable.dian_women);
			break;
		case 1://男
			viewHolder.bidong_sex.setImageResource(R.drawable.dian_man);
			break;
		default:
			break;
		}
		return contentView;
	}
	
	
	/**
	 * Holds the row's child views so that getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {
		ImageView bidong_item_image;
		TextView bidong_item_name;
		TextView bidong_item_age;
		TextView bidong_item_time;
		TextView bidong_item_yanzhi;
		TextView bidong_item_qin;
		ImageView bidong_sex;

	}

	/**
	 * Replaces the list reference without notifying observers.
	 */
	public void adapterUpdata(List<ShopUserView> list) {
		this.list = null;
		this.list = list;
	}
}
