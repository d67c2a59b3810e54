/*
 * Lists the users found by a search, each row showing an avatar, a nickname and the account split
 * into two parts. The first part is the searched text, and the second is the account with the
 * first match of that text removed. userUpdata swaps both the rows and the search text, but it
 * does not refresh the list view itself.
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
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.User;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

public class FriendSearchAdapter extends BaseAdapter {
	private List<User> list ;
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Shown as the matched part of every row and removed as literal text from each account.
	 */
	private String searchStr;
	
	public FriendSearchAdapter(Context context , List<User> list , String str ) {
		this.list = list ;
		this.searchStr = str;
		
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		
		// 设置options参数
		options = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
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
		User friend = list.get(position);
		
		ViewHoler hoder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_friend_search, null);
			hoder = new ViewHoler();
			hoder.headImg = (ImageView) convertView.findViewById(R.id.i_friend_search_icon);
			hoder.nickName = (TextView) convertView.findViewById(R.id.i_friend_search_name);
			hoder.phoneMatch = (TextView) convertView.findViewById(R.id.i_friend_search_phone_match);
			hoder.phone = (TextView) convertView.findViewById(R.id.i_friend_search_phone);
			convertView.setTag(hoder);
		}else{
			hoder = (ViewHoler) convertView.getTag();
		}
		
		// An empty nickname clears the text from a recycled row.
		if(!BaseUtil.isEmpty(friend.getNickName()))
			hoder.nickName.setText(friend.getNickName());
		else
			hoder.nickName.setText("");
		if(!BaseUtil.isEmpty(friend.getHeadImg())){
			// The avatar URL is HEAD_URL plus the stored image path plus a fixed flag=0 parameter,
			// loaded with round display options.
			imageLoader.displayImage(HttpUtil.HEAD_URL + friend.getHeadImg() + "&flag=0", hoder.headImg, options);
		}else{
			hoder.headImg.setImageResource(R.drawable.default_phone_icon);
		}
		
		hoder.phoneMatch.setText(searchStr);
		// Example: account 13800001234 and search 138 show "138" and "00001234"; Pattern.quote
		// makes characters such as + match literally, and only the first match is removed.
		hoder.phone.setText(friend.getAccount().replaceFirst(Pattern.quote(searchStr), ""));
		
		return convertView;
	}
	
	/**
	 * Stores the new rows and search text only; the caller must call notifyDataSetChanged for them
	 * to appear.
	 */
	public void userUpdata(List<User> list , String searchStr){
		this.list = null;
		this.list = list;
		this.searchStr = searchStr;
	}

	static class ViewHoler{
		ImageView headImg;
		TextView nickName;
		TextView phoneMatch;
		TextView phone;
	}

	
}
