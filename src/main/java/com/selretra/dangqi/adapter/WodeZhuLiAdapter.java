/*
 * Lists friends who helped the user, showing each one's round avatar, nickname and, when present,
 * a gold amount. getCount reports zero for an empty list. getView reuses rows through a ViewHoler
 * tag before rebinding all three fields from the ZhuLiFriend at that position.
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
import com.selretra.dangqi.dto.ZhuLiFriend;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WodeZhuLiAdapter extends BaseAdapter { 
	
	private LayoutInflater inflater;
	private List<ZhuLiFriend> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public WodeZhuLiAdapter(Context context,List<ZhuLiFriend> list){
		this.list=list;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options=ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
	}
	
	@Override
	public int getCount() {
		// Returns 0 whenever BaseUtil.isEmptyList says the list is empty, so getView is not asked
		// for any row.
		return !BaseUtil.isEmptyList(list)?list.size():0;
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
		ViewHoler holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_wode_zhuli, null);
			holder=new ViewHoler();
			holder.icon=(ImageView) convertView.findViewById(R.id.i_zl_icon);
			holder.name=(TextView) convertView.findViewById(R.id.i_zl_name);
			holder.gold=(TextView) convertView.findViewById(R.id.i_zl_gold);
			convertView.setTag(holder);
		}else{
			holder=(ViewHoler) convertView.getTag();
		}
		ZhuLiFriend sd=list.get(position);
		holder.name.setText(sd.getNickName());
		// A missing gold value hides the field, which also clears it on a recycled row; e.g. gold
		// 20 shows as 20喵币.
		if(sd.getGold()!=null){
			holder.gold.setVisibility(View.VISIBLE);
			holder.gold.setText(sd.getGold()+"喵币");
		}else{
			holder.gold.setVisibility(View.GONE);
		}
		// The avatar URL is HEAD_URL, then the friend's head image path, then "&flag=0", loaded
		// with the round options and the default_phone_icon placeholder.
		imageLoader.displayImage(new StringBuilder(HttpUtil.HEAD_URL).append(sd.getHeadImg()).append("&flag=0").toString(),holder.icon,options);
		return convertView;
	}
	
	/**
	 * Replaces the friend list; call notifyDataSetChanged afterwards to redraw.
	 */
	public void adapterUpdata(List<ZhuLiFriend> list){
		this.list=null;
		this.list=list;
	}

	static class ViewHoler{
		ImageView icon;
		TextView name,gold;
	}
}
