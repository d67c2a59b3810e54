/*
 * Binds Friend objects to the shared friend row with the remark line hidden. Each avatar is loaded
 * from the server through the image loader with MyApplication's round options, and adapterUpdata
 * swaps the list the rows read.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.activity.base.MyApplication;
import com.selretra.dangqi.R;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.model.Friend;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Friend list rows: avatar and nickname.
 */
public class FriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Friend> list;

	public FriendAdapter(Context context, List<Friend> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_wode_friend, parent, false);
		}
		Friend friend = list.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.i_wf_icon);
		((TextView) convertView.findViewById(R.id.i_wf_name)).setText(friend.getNickName());
		// The layout's remark line is hidden on every bind, so no row of this adapter shows it.
		convertView.findViewById(R.id.i_wf_remark).setVisibility(View.GONE);
		// The avatar URL is HEAD_URL followed by the friend's head image value.
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL + friend.getHeadImg(), icon,
				MyApplication.getInstance().getDisplayImageRoundOptions());
		return convertView;
	}

	/**
	 * Replaces the list; the caller refreshes the view.
	 */
	public void adapterUpdata(List<Friend> list) {
		this.list = list;
	}
}
