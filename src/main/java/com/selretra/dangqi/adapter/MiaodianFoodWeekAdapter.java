/*
 * Adapts a list of ShopGoods to rows showing an image, a name and two prices. The constructor
 * keeps the shared ImageLoader and the display options for all rows. getView inflates a row once
 * and afterwards reuses it through the ViewHolder stored as its tag. adapterUpdata replaces the
 * backing list, and the displayed rows update the next time the list view asks for them.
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
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianFoodWeekAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ShopGoods> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public MiaodianFoodWeekAdapter(Context context,List<ShopGoods> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayUserOptions(true);
	}
	
	@Override
	public int getCount() {
		
		// Returns zero while no list is set, so a null list passed to the constructor is allowed.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not tied to a goods entry.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A new row is inflated and its four views found once; recycled rows read the holder from
		// the tag instead.
		if(view==null){
			view = inflater.inflate(R.layout.item_miaodian_benzhou, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.bz_item_icon);
			viewHolder.xzPrice = (TextView) view.findViewById(R.id.bz_goods_xzprice);
			viewHolder.zqPrice = (TextView) view.findViewById(R.id.bz_goods_zqprice);
			viewHolder.name = (TextView) view.findViewById(R.id.bz_goods_name);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		ShopGoods dto = list.get(position);
		// Missing values become empty text, so a recycled row never shows another item's name or
		// prices.
		if(!BaseUtil.isEmpty(dto.getName())){
			viewHolder.name.setText(dto.getName());
		}else{
			viewHolder.name.setText("");
		}
		if(!BaseUtil.isEmpty(dto.getGoodsUrl1())){
			// The relative image path is joined to HttpUtil.HEAD_URL; an empty path skips the
			// load.
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getGoodsUrl1(), viewHolder.icon, options);
		}
		if(dto.getNowPrice()!=null){
			viewHolder.xzPrice.setText(String.valueOf(dto.getNowPrice()));
		}else{
			viewHolder.xzPrice.setText("");
		}
		if(dto.getBeforePrice() != null){
			viewHolder.zqPrice.setText(String.valueOf(dto.getBeforePrice()));
		}else{
			viewHolder.zqPrice.setText("");
		}
		return view;
	}
	
	/**
	 * Replaces the reference only; no observer is notified.
	 */
	public void adapterUpdata(List<ShopGoods> list){
		this.list = null;
		this.list = list;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView xzPrice;
		TextView zqPrice;
		TextView name;
	}

}
