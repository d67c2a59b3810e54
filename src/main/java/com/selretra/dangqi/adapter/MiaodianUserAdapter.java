/*
 * Shows a list of ShopUserView entries, one recycled row each, with avatar, nickname, score, age
 * and a sex icon. getView inflates a row once, caches its views in a ViewHolder tag and fills them
 * from the item at that position; adapterUpdata swaps the list that getCount and getView read.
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
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianUserAdapter extends BaseAdapter{
	
	private List<ShopUserView> list;
	private LayoutInflater inflater; 
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public MiaodianUserAdapter(Context context, List<ShopUserView> list) {
		this.list=list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Round display options from ImageLoaderConfig, used for the avatars.
		options = ImageLoaderConfig.initRoundDisplayOptions(true);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows.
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
		ViewHolder holder=null;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_miaodian_user, null);
			holder=new ViewHolder();
			holder.icon=(ImageView) convertView.findViewById(R.id.md_user_icon);
			holder.iconSex=(ImageView) convertView.findViewById(R.id.md_user_sex);
			holder.iconDj=(ImageView) convertView.findViewById(R.id.md_user_dj);
			holder.name=(TextView) convertView.findViewById(R.id.md_user_name);
			holder.age=(TextView) convertView.findViewById(R.id.md_user_age);
			holder.score=(TextView) convertView.findViewById(R.id.md_user_score);
			holder.age=(TextView) convertView.findViewById(R.id.md_user_age);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ShopUserView dto=list.get(position);
		// 昵称
		if(!BaseUtil.isEmpty(dto.getNickName())){			
			holder.name.setText(dto.getNickName());
		}
		//积分
		if(dto.getScore()!=null){
			holder.score.setText(dto.getScore()+"+");
		}
		// 年龄
		if(dto.getAge()!=null){
			holder.age.setText(dto.getAge()+"");
		}else{
			holder.age.setText("0");
		}
		// 性别
		if("0".equals(dto.getSex())){
			holder.iconSex.setVisibility(View.VISIBLE);
			holder.iconSex.setImageResource(R.drawable.nv);
		}else{
			holder.iconSex.setVisibility(View.VISIBLE);
			holder.iconSex.setImageResource(R.drawable.nan);
		}
		// 头像
		if(!StringUtils.isEmpty(dto.getHeadImg())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getHeadImg(), holder.icon, options);
		}else{
			holder.icon.setImageResource(R.drawable.order_icon);
		}
		
		return convertView;
	}
	
	public void adapterUpdata(List<ShopUserView> list) {
		this.list = null;
		this.list = list;
	}
	
	/**
	 * Child views of a row, found once when it is inflated and stored as its tag.
	 */
	class ViewHolder{
		// 头像
		ImageView icon;
		ImageView iconSex;
		ImageView iconDj;
		
		TextView name;
		TextView score;
		TextView age;
	}

}
