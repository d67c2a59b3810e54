/*
 * Binds comment records to rows showing the commenter's avatar, name and text, an optional
 * reply-to name, and the comment's relative age. Rows are reused through a ViewHoler kept in each
 * row's tag. Ages are measured against nowDate, which is set in the constructor and in
 * adapterUpdata rather than on each draw.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.dto.ZanchengPLDTO;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class ZanchengDetailAdapter extends BaseAdapter {

	private List<ZanchengPLDTO> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	public DisplayImageOptions options;
	/**
	 * Reference time for the age text, so all rows drawn between updates use the same "now".
	 */
	private Date nowDate;

	public ZanchengDetailAdapter(Context context, List<ZanchengPLDTO> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = ImageLoader.getInstance();
		this.options = ImageLoaderConfig.initRoundDisplayOptions(true,R.drawable.default_phone_icon);
		nowDate = new Date();
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_zancheng_detail_msg, null);

			holder = new ViewHoler();
			holder.userIcon = (ImageView) convertView.findViewById(R.id.i_zc_d_icon);
			holder.userName = (TextView) convertView.findViewById(R.id.i_zc_d_name);
			holder.toName = (TextView) convertView.findViewById(R.id.i_zc_d_to_name);
			holder.huifuLayout = (LinearLayout) convertView.findViewById(R.id.i_zc_d_flag_layout);
			holder.content = (TextView) convertView.findViewById(R.id.i_zc_d_content);
			holder.date = (TextView)convertView.findViewById(R.id.i_zc_d_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHoler) convertView.getTag();
		}
		ZanchengPLDTO dto = list.get(position);
		// image
		if(!BaseUtil.isEmpty(dto.getHeadImg())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getHeadImg()+"&flag=0", holder.userIcon,options);
		} else {
			// Cancels a pending download for the recycled ImageView, so an earlier record's avatar
			// cannot overwrite the placeholder.
			imageLoader.cancelDisplayTask(holder.userIcon);
			holder.userIcon.setImageResource(R.drawable.default_phone_icon);
		}
		// name
		holder.userName.setText(dto.getUserName());
		holder.content.setText(dto.getContent());
		// The reply marker and target name appear only when the comment answers another review;
		// otherwise the whole marker layout is hidden.
		if (BaseUtil.isEmpty(dto.getToReviewNo())) {
			holder.huifuLayout.setVisibility(View.GONE);
		} else {
			holder.huifuLayout.setVisibility(View.VISIBLE);
			holder.toName.setText(dto.getToUserName());
		}
		// For example, a comment created shortly before nowDate shows a short age even if the list
		// stays open much longer.
		holder.date.setText(DateUtil.dateDiffByString(dto.getCreateTimestamp(),nowDate));
		return convertView;
	}
	/**
	 * Swaps the data and resets the age reference. It does not redraw, so the caller must notify
	 * the adapter.
	 */
	public void adapterUpdata(List<ZanchengPLDTO> list){
		this.list = null;
		this.list = list;
		nowDate = new Date();
	}

	static class ViewHoler {
		ImageView userIcon;
		TextView userName;
		TextView toName;
		LinearLayout huifuLayout;
		TextView content;
		TextView date;
	}
}
