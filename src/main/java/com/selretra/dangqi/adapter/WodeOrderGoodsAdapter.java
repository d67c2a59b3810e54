/*
 * Shows the goods lines of one order as list rows, each with an image, name, current price and
 * quantity. getView inflates item_wode_order_goods only when no recycled view is given and caches
 * its widgets in a ViewHoler tag. It then rebinds every field from the OrderGoods at that
 * position.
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
import com.selretra.dangqi.model.OrderGoods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WodeOrderGoodsAdapter extends BaseAdapter { 
	
	private List<OrderGoods> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	
	public WodeOrderGoodsAdapter(Context context,List<OrderGoods> list){
		this.list=list;
		this.context=context;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options=ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods);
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
		
		final ViewHoler holder;
		if(convertView==null){
			holder=new ViewHoler();
			convertView=inflater.inflate(R.layout.item_wode_order_goods, null);
			holder.icon=(ImageView) convertView.findViewById(R.id.og_icon);
			holder.name=(TextView) convertView.findViewById(R.id.og_name);
			holder.price=(TextView) convertView.findViewById(R.id.og_price);
			holder.count=(TextView) convertView.findViewById(R.id.og_count);
			convertView.setTag(holder);
		}else{
			holder=(ViewHoler) convertView.getTag();
		}
		OrderGoods s=list.get(position);
		// The image URL is HEAD_URL, then the goods image path, then "&flag=0", shown with the
		// default_goods options built in the constructor.
		imageLoader.displayImage(new StringBuilder(HttpUtil.HEAD_URL).append(s.getGoodsImg()).append("&flag=0").toString(),holder.icon,options);
		holder.name.setText(s.getGoodsName());
		// Concatenating with an empty string makes the argument a String, so setText never reads a
		// numeric price as a resource id.
		holder.price.setText(""+s.getNowPrice());
		// Quantity is prefixed with x, e.g. a count of 3 shows as x3.
		holder.count.setText("x"+s.getCount());
		return convertView;
	}

	/*定义控件类*/
	public static class ViewHoler{
		ImageView icon;
		TextView count,name,price;
	}
	
	/**
	 * Replaces the backing list; the caller must call notifyDataSetChanged for the rows to
	 * refresh.
	 */
	public void adapterUpdata(List<OrderGoods> list){
		this.list=null;
		this.list=list;
	}
}
