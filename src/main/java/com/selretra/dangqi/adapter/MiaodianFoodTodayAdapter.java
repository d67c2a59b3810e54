/*
 * Shows goods in a list view, with an image, a name and two prices for each ShopGoods entry. The
 * ImageLoader instance and the display options are set up once in the constructor and shared by
 * all rows. Rows are inflated once and then recycled through a ViewHolder kept in the view's tag.
 * adapterUpdata swaps the backing list, and the change appears only when the list view rebinds.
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

public class MiaodianFoodTodayAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ShopGoods> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public MiaodianFoodTodayAdapter(Context context,List<ShopGoods> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayUserOptions(true);
	}
	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids equal positions, so they do not follow a particular item across updates.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row pays for inflation and view lookups; a recycled row gets its holder
		// back from the tag.
		if(view==null){
			view = inflater.inflate(R.layout.item_miaodian_jinri, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.jr_item_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.jr_item_goods_name);
			viewHolder.xzPrice = (TextView) view.findViewById(R.id.jr_item_goods_xzprice);
			viewHolder.zqPrice = (TextView) view.findViewById(R.id.jr_item_goods_zqprice);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		ShopGoods dto = list.get(position);
		// An empty name or a null price clears the field, so values from a recycled row's earlier
		// item are overwritten.
		if(!BaseUtil.isEmpty(dto.getName())){
			viewHolder.name.setText(dto.getName());
		}else{
			viewHolder.name.setText("");
		}
		if(!BaseUtil.isEmpty(dto.getGoodsUrl1())){
			// The image path is relative to HttpUtil.HEAD_URL and is loaded only when it is not
			// empty.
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
	
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView xzPrice;
		TextView zqPrice;
		
	}
	
	/**
	 * Observers are not notified here; the caller must ask the list view to refresh.
	 */
	public void adapterUpdata(List<ShopGoods> list){
		this.list = null;
		this.list = list;
	}

}
