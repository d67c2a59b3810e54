/*
 * Lists ShopRes shops with name, address, distance in whole metres and a rounded-corner image. For
 * each row it shows one of two panels. An entry with an empty MAC shows the earnings panel. An
 * entry with a MAC shows the signal panel, where its level is bucketed into a bar icon and a fixed
 * percentage label. Row views are reused through a ViewHolder tag.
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
import com.selretra.dangqi.dto.ShopRes;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 附近WIFI商户列表适配器 
 */
public class MiaodianWjinAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ShopRes> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public MiaodianWjinAdapter(Context context,List<ShopRes> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initRoundJiaoDisplayOptions(true);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder; 
		if(view == null){
			view = inflater.inflate(R.layout.item_miaodian_wjin, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.wmd_item_icon);
			holder.name = (TextView) view.findViewById(R.id.wmd_item_name);
			holder.shopAddress = (TextView) view.findViewById(R.id.wmd_item_address);
			holder.shopDistance = (TextView) view.findViewById(R.id.wmd_item_dis);
			holder.level = (TextView) view.findViewById(R.id.wmd_item_level);
			holder.levelIcon = (ImageView) view.findViewById(R.id.wmd_item_level_icon);
			holder.earningLayout = (LinearLayout) view.findViewById(R.id.wmd_item_right_layout_earning);
			holder.levelLayout = (LinearLayout) view.findViewById(R.id.wmd_item_right_layout_level);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		ShopRes dto = list.get(i);
		if(!BaseUtil.isEmpty(dto.getName())){
			holder.name.setText(dto.getName());
			
		}
		
		if(!BaseUtil.isEmpty(""+dto.getAddress())){
			holder.shopAddress.setText(""+dto.getAddress());
			
		}
		// The distance is truncated toward zero by intValue, so 152.8 is shown as "152m".
		holder.shopDistance.setText(Double.valueOf(dto.getDistance()).intValue()+"m");
		if(!StringUtils.isEmpty(dto.getShopUrl())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getShopUrl(), holder.icon, options);
		}else{
			// Passing a null URI leaves the empty case to the loader and its display options. It
			// also replaces any pending load for this recycled view.
			imageLoader.displayImage(null, holder.icon, options);
		}
		
		// Both panels have their visibility set in each branch, so a recycled row never shows both
		// panels or keeps the wrong one.
		if(BaseUtil.isEmpty(dto.getMac())){//不是喵点wifi--显示收入
			holder.earningLayout.setVisibility(View.VISIBLE);
			holder.levelLayout.setVisibility(View.GONE);
		}else{//是喵点wifi -显示信号
			holder.earningLayout.setVisibility(View.GONE);
			holder.levelLayout.setVisibility(View.VISIBLE);
			// Only negative levels are bucketed. Zero or a positive value shows the no-signal icon
			// with "0.0%". Thresholds are tested from strongest down, and the first one met wins.
			// For example, -70 fails -62 and -67 but meets -75, giving the two-bar icon and "67%".
			if(dto.getLevel()<0){
				if(dto.getLevel() >= -62){//满格
					holder.level.setText("96%");
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi3);
				}else if(dto.getLevel() >= -67){//满格
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi3);
					holder.level.setText("82%");
				}else if(dto.getLevel() >= -75){//2格
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi2);
					holder.level.setText("67%");
				}else if(dto.getLevel() >= -80){//2格
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi2);
					holder.level.setText("56%");
				}else if(dto.getLevel() >= -85){//1格
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi1);
					holder.level.setText("24%");
				}else if(dto.getLevel() >= -90){//1格
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi1);
					holder.level.setText("7%");
				}else{//1格
					holder.levelIcon.setImageResource(R.drawable.miaodian_wifi1);
					holder.level.setText("2%");
				}
			}else{
				holder.levelIcon.setImageResource(R.drawable.miaodian_wifi_no);
				holder.level.setText("0.0%");
			}
		}
		
		return view;
	}
	class ViewHolder {
		ImageView icon;
		ImageView levelIcon;
		TextView name;
		TextView level;
		TextView shopAddress;
		TextView shopDistance;
		LinearLayout earningLayout;
		LinearLayout levelLayout;
	}
	
	/**
	 * Swaps only the list reference; observers are not notified here.
	 */
	public void adapterUpdata(List<ShopRes> list){
		this.list = null;
		this.list = list;
	}
}
