/*
 * Binds a list of User records to list rows. Each row shows a nickname, an avatar and a button
 * that sends an add-friend request for that user's account. Rows are reused through a ViewHoler
 * kept in the view's tag. userUpdata only swaps the list reference; it does not tell the view to
 * redraw.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.FriendFindActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddFriendFindAdapter extends BaseAdapter {

	private List<User> list;
	private LayoutInflater inflater;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader;// 图片加载类
	private boolean mBusy = false;

	/**
	 * Holds one row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHoler {
		ImageView geer_headImg;// 头像
		TextView geer_nickName;
		Button geer_btn;
	}

	public AddFriendFindAdapter(Context context, List<User> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Rounded display options from ImageLoaderConfig, built once and shared by every row.
		options = ImageLoaderConfig.initRoundDisplayOptions(true);
	}

	public void setFlagBusy(boolean busy) {
		this.mBusy = busy;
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
		final User friend = list.get(position);
		ViewHoler vh = null;
		// A row is inflated only when no recycled view is offered.
		if (convertView == null) {
			vh = new ViewHoler();
			convertView = inflater.inflate(R.layout.item_friend_find, null);
			vh.geer_headImg = (ImageView) convertView
					.findViewById(R.id.add_ff_item_icon);
			vh.geer_nickName = (TextView) convertView
					.findViewById(R.id.add_ff_item_name);
			vh.geer_btn = (Button) convertView.findViewById(R.id.add_ff_item_btn);
			convertView.setTag(vh);
		} else {
			vh = (ViewHoler) convertView.getTag();
		}
		// A non-empty nickname is shown in full; otherwise the text is set to an empty string.
		if (!BaseUtil.isEmpty(friend.getNickName())) {
			vh.geer_nickName.setText(friend.getNickName());
		} else if (!BaseUtil.isEmpty(friend.getNickName())) {
			if (friend.getNickName().length() > 10) {
				vh.geer_nickName.setText(friend.getNickName().substring(0, 10)
						+ "...");
			} else {
				vh.geer_nickName.setText(friend.getNickName());
			}
		} else {
			vh.geer_nickName.setText("");
		}
		// The avatar URL is HttpUtil.HEAD_URL followed by headImg. An empty headImg shows the
		// order_icon drawable instead.
		if (!StringUtils.isEmpty(friend.getHeadImg())) {
			imageLoader.displayImage(HttpUtil.HEAD_URL
					+ friend.getHeadImg(), vh.geer_headImg,
					options);
		} else {
			vh.geer_headImg.setImageResource(R.drawable.order_icon);
		}
		// A new listener is set on every bind, so a recycled row's button always targets the user
		// now at this position. Nothing is sent while FriendFindActivity.instance is null.
		vh.geer_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (FriendFindActivity.instance != null) {
					FriendFindActivity.instance.asyncRequestAdd(friend
							.getAccount());
				}
			}
		});
		return convertView;
	}

	public void userUpdata(List<User> list) {
		this.list = null;
		this.list = list;
	}

}
