/*
 * Binds friend-request rows: nickname, remark or a default text, an avatar, a state button and a
 * delete button. The state button shows an accept action for states "0" and "3", which calls
 * FriendNewActivity.agreeAddFriends, and a non-clickable added label for "1". Delete clicks go to
 * the listener set through setOnDeleteListioner.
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
import com.selretra.dangqi.activity.wode.FriendNewActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.FriendNew;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.view.delListView.OnDeleteListioner;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendNewAdapter extends BaseAdapter {

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * May stay null, in which case delete clicks do nothing.
	 */
	private OnDeleteListioner mOnDeleteListioner;

	private List<FriendNew> list;
	
	public FriendNewAdapter(Context context, List<FriendNew> liset) {
		this.context = context;
		this.list = liset;

		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundDisplayOptions(true,
				R.drawable.default_phone_icon);
	}
	
	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
        this.mOnDeleteListioner = mOnDeleteListioner;
    }

	@Override
	public int getCount() {
		// The list must be non-null.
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_friend_new, null);
			holder.image = (ImageView) convertView.findViewById(R.id.i_friend_new_icon);
			holder.name = (TextView) convertView.findViewById(R.id.i_friend_new_name);
			holder.remark = (TextView) convertView.findViewById(R.id.i_friend_new_remark);
			holder.state = (TextView) convertView
					.findViewById(R.id.i_friend_new_state);
			holder.del = (TextView) convertView
					.findViewById(R.id.i_friend_new_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final FriendNew dto = list.get(position);
		holder.name.setText(dto.getFriendNick());
		if (!BaseUtil.isEmpty(dto.getRemark())) {
			holder.remark.setText(dto.getRemark());
		} else {
			holder.remark.setText("请求添加您为好友");
		}
		// The avatar URL is HttpUtil.HEAD_URL followed by the head image value and "&flag=0".
		imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getHeadImg()
				+ "&flag=0", holder.image, options);
		// Only states "0", "3" and "1" change the state view in this bind.
		if(!BaseUtil.isEmpty(dto.getState())){
			if("0".equals(dto.getState()) || "3".equals(dto.getState())){
				holder.state.setBackgroundResource(R.drawable.ljty_blue);
				holder.state.setTextColor(context.getResources().getColor(R.color.color_bule));
				holder.state.setText("接受");
				// setOnClickListener also makes the view clickable again, which undoes the
				// setClickable(false) from an added-state row reusing this view.
				holder.state.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 同意好友请求
						FriendNewActivity activity = (FriendNewActivity)context;
						activity.agreeAddFriends(dto);
					}
				});
			}else if("1".equals(dto.getState())){
				holder.state.setBackgroundResource(0);
				holder.state.setTextColor(context.getResources().getColor(R.color.color_added));
				holder.state.setText("已添加");
				// Clears the listener and disables clicks so an added row cannot trigger an
				// accept.
				holder.state.setOnClickListener(null);
				holder.state.setClickable(false);
			}
		}
		// Created on each bind so the delete click reports this row's dto even when the view is
		// recycled.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnDeleteListioner != null) {
                	mOnDeleteListioner.onDelete(dto);
                }
            }
        };
        holder.del.setOnClickListener(mOnClickListener);
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		TextView name;
		TextView remark;
		TextView state;
		TextView del;
	}
	
	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged.
	 */
	public void adapterUpdata(List<FriendNew> list) {
		this.list = null;
		this.list = list;
	}

}
