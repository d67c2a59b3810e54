/*
 * Binds ShopGoods to cells that show a name, the first image, the current price and the earlier
 * price, with no click handling. The image view is sized from the width passed to the constructor
 * when a cell is first inflated. A ViewHolder kept in the view's tag lets recycled cells skip the
 * view lookups. adapterUpdata swaps the backing list.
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

public class MiaodianGoodMoreAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<ShopGoods> list;
	private DisplayImageOptions options;
	/**
	 * Target image width in pixels, set once by the constructor; getView derives the image height
	 * from it.
	 */
	private int width;
	
	
	public MiaodianGoodMoreAdapter(Context context,int width,List<ShopGoods> list){
		this.list=list;
		this.width=width;
		inflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods);
	}
	
	

	@Override
	public int getCount() {
		return list==null? 0 : list.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miaodian_goods_more, null);
			holder = new ViewHolder();
			holder.goodIcon = (ImageView) convertView.findViewById(R.id.i_md_more_icon);
			holder.goodName = (TextView) convertView.findViewById(R.id.i_md_more_name);
			holder.goodPrice = (TextView) convertView.findViewById(R.id.i_md_more_nowprice);
			holder.goodBeforePrice = (TextView) convertView.findViewById(R.id.i_md_more_bfprice);
			convertView.setTag(holder);
			
			// Sizing happens only on inflation because recycled cells keep their layout params.
			// Example: a width of 300 gives a 300 by 270 pixel image, since the height is always
			// the width minus 30.
			ViewGroup.LayoutParams linearParams =holder.goodIcon.getLayoutParams();
			linearParams.width=width;
			linearParams.height=width-30;
			holder.goodIcon.setLayoutParams(linearParams);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShopGoods dto = list.get(position);
		if(!BaseUtil.isEmpty(dto.getName())){
			holder.goodName.setText(dto.getName());
		}else{
			holder.goodName.setText("");
		}
		// Only the first image path is loaded, with the same "&flag=0" suffix the order-list
		// adapter uses.
		if(!BaseUtil.isEmptyList(dto.getImgs())){
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getImgs().get(0)+"&flag=0", holder.goodIcon, options);
		}
		// Prices are shown through string concatenation; a null price clears the field, so a
		// recycled cell does not keep the previous item's value.
		if(dto.getNowPrice()!=null){
			holder.goodPrice.setText(""+dto.getNowPrice());
		}else{
			holder.goodPrice.setText("");
		}
		if(dto.getBeforePrice()!=null){
			holder.goodBeforePrice.setText(""+dto.getBeforePrice());
		}else{
			holder.goodBeforePrice.setText("");
		}
		return convertView;
	}
	
	/**
	 * Points the adapter at the caller's list by reference; later getCount and getView calls read
	 * from it.
	 */
	public void adapterUpdata(List<ShopGoods> list) {
		this.list = null;
		this.list = list;
	}
	
	class ViewHolder {
		ImageView goodIcon;
		TextView goodName;
		TextView goodPrice;
		TextView goodBeforePrice;
	}

}
