/*
 * Binds Friend entries to rows showing an avatar, a nickname and a selection mark. The mark is not
 * stored in the adapter: each getView call looks up the friend's user number in the shared
 * MyApplication.selFriendMap. Selection changes made elsewhere therefore show once the row is
 * redrawn. Avatars load through the global ImageLoader with round display options that are taken
 * from the application once, at construction.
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
import com.selretra.dangqi.model.Friend;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HaoYouAdapter extends BaseAdapter{
	private List<Friend> mList;
	private Context mContext;
	private boolean img_show = false;
	
	/**
	 * Round-image display options, fetched once and reused for every avatar.
	 */
	private DisplayImageOptions potions;
	public HaoYouAdapter(Context context,List<Friend> list){
		this.mContext = context;
		this.mList = list;
		
		potions = MyApplication.getInstance().getDisplayImageRoundOptions();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHoler = null;
		// The inflater is obtained from the stored context, and the three child views are looked
		// up only when a row is first created.
		if(view==null){
			viewHoler = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_chat, null);

			viewHoler.my_friend_image = (ImageView)view.findViewById(R.id.my_friend_image);
			viewHoler.my_friend_name = (TextView)view.findViewById(R.id.my_friend_name);
			viewHoler.my_friend_select = (TextView)view.findViewById(R.id.my_friend_select);
			
			view.setTag(viewHoler);
		}else{
			viewHoler = (ViewHolder) view.getTag();
		}
		
		Friend friendListDTO = mList.get(position);
		
		viewHoler.my_friend_name.setText(friendListDTO.getNickName());
		// The head image path is appended to HttpUtil.HEAD_URL and requested on every bind,
		// including for recycled rows.
		ImageLoader.getInstance().displayImage(HttpUtil.HEAD_URL+friendListDTO.getHeadImg(), viewHoler.my_friend_image, potions);
		
		
		//选中
		if(MyApplication.selFriendMap.get(friendListDTO.getUserNo()) != null){
			// Here the map holds a Boolean for this user number, so unboxing it cannot throw; true
			// picks the qqk_sel background and false picks qqk_nor.
			boolean isSel = MyApplication.selFriendMap.get(friendListDTO.getUserNo());
			if(isSel){
				viewHoler.my_friend_select.setBackgroundResource(R.drawable.qqk_sel);
			}else{
				viewHoler.my_friend_select.setBackgroundResource(R.drawable.qqk_nor);
			}
			
		}else{
			// Friends with no entry in the map are shown as unselected.
			viewHoler.my_friend_select.setBackgroundResource(R.drawable.qqk_nor);
		}
		
				
		return view;
	}
	
	/**
	 * Only the list reference changes; the selection map is left as it is.
	 */
	public void adapterUpdata(List<Friend> haoyouList){
		this.mList = null;
		this.mList = haoyouList;
	}
	
	class ViewHolder{
		ImageView my_friend_image;
		TextView my_friend_name;
		TextView my_friend_select;
	}

}
