/*
 * Feeds a list view with goods rows, each showing an image, a name and two prices taken from a
 * ShopGoods entry. The constructor fetches the shared ImageLoader and its display options once, so
 * every row reuses them. getView recycles inflated rows through a ViewHolder stored in the row's
 * tag. adapterUpdata swaps in a new list, and rows change only when the list view next asks for
 * its views.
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

public class DanPingAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private List<ShopGoods> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public DanPingAdapter(Context context,List<ShopGoods> list){
		this.list = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayUserOptions(true);
		
	}
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
		return list==null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the row index, so it is not tied to a particular goods entry across list
		// swaps.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// The layout is inflated and its four child views are looked up only for a new row; a
		// recycled row takes the same holder back from its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.item_danpin, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.danpin_item_icon);
			viewHolder.name = (TextView) view.findViewById(R.id.danpin_item_goods_name);
			viewHolder.xzPrice = (TextView) view.findViewById(R.id.danpin_item_goods_xzprice);
			viewHolder.zqPrice = (TextView) view.findViewById(R.id.danpin_item_goods_zqprice); 
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		ShopGoods dto = list.get(position);
		// Empty names and null prices are written as empty text, so a recycled row never keeps the
		// previous item's values.
		if(!BaseUtil.isEmpty(dto.getName())){
			viewHolder.name.setText(dto.getName());
		}else{
			viewHolder.name.setText("");
		}
		if(!BaseUtil.isEmpty(dto.getGoodsUrl1())){
			// The stored image path is relative and is appended to HttpUtil.HEAD_URL before
			// loading; nothing is requested when the path is empty.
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
	 * Only the reference is replaced; observers are not notified here, so the caller has to
	 * trigger the redraw.
	 */
	public void adapterUpdata(List<ShopGoods> list){
		this.list = null;
		this.list = list;
	}
	
	class ViewHolder{
		ImageView icon;
		TextView name;
		TextView xzPrice;
		TextView zqPrice;
	}

}
