/*
 * Binds GetOftenLoveFriendDTO entries to rows showing a nickname and a round-cropped head image,
 * reusing row views through a ViewHolder tag. The list given to the constructor is used as it is
 * and must not be null, because getCount reads its size directly.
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
import com.selretra.dangqi.dto.GetOftenLoveFriendDTO;
import com.selretra.dangqi.http.HttpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OftenHaoYouAdapter extends BaseAdapter {
	private DisplayImageOptions options;
	private Context mContext;
	private List<GetOftenLoveFriendDTO> mShopUserViews;

	public OftenHaoYouAdapter(Context context, List<GetOftenLoveFriendDTO> ShopUserViews) {
		mContext =context;
		mShopUserViews =ShopUserViews;
		options =MyApplication.getInstance().getDisplayImageRoundOptions();
	}
	
	public int getCount() {
		return mShopUserViews.size();
	}
	
	public Object getItem(int position) {
		return mShopUserViews.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			// A LayoutInflater is taken from the stored Context each time a new row is created,
			// since no inflater is cached.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_often_haoyou, null);
			holder.yuhy_maomi_img4=(ImageView)convertView.findViewById(R.id.often_haoyou_img4);
			holder.yuhy_maomi_text4=(TextView)convertView.findViewById(R.id.often_haoyou_text4);
			
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			// Nickname and image are set on every bind with no empty checks. The image URL is
			// HttpUtil.HEAD_URL joined with the head image path.
			holder.yuhy_maomi_text4.setText(mShopUserViews.get(position).getNickName());
			ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+mShopUserViews.get(position).getHeadImg(), holder.yuhy_maomi_img4, options);
			
		return convertView;
	}
	
	class ViewHolder {
		private ImageView yuhy_maomi_img4;
		private TextView yuhy_maomi_text4;
	}
}
