/*
 * Binds a list of ShopGoods to rows that show a name, the first image, a begin~end time span, the
 * current and earlier prices, and an order button. getView inflates a row only when the ListView
 * has no recycled view to offer, and keeps its child views in a ViewHolder stored as the view's
 * tag. Each order button passes its row's item to the hosting MiaoDianDetailGoodsJRTHActivity
 * through orderGood. adapterUpdata swaps the backing list.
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
import com.selretra.dangqi.activity.wode.MiaoDianDetailGoodsJRTHActivity;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianGoodJRTHAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	/**
	 * Kept only so the order button can cast it to MiaoDianDetailGoodsJRTHActivity; if the adapter
	 * is built with any other Context, a tap throws ClassCastException.
	 */
	private Context context;
	private ImageLoader imageLoader;
	private List<ShopGoods> list;
	private DisplayImageOptions options;

	public MiaodianGoodJRTHAdapter(Context context,List<ShopGoods> list) {
		this.list = list;
		this.context=context;
		inflater = LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		options = ImageLoaderConfig.initDisplayOptions(true, R.drawable.default_goods);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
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
		
		ViewHolder holder;
		// A null convertView means no recycled row is available; otherwise the holder saved in the
		// tag is reused and only the data is bound again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_miaodian_goods_jrth, null);
			holder = new ViewHolder();
			holder.goodIcon = (ImageView) convertView.findViewById(R.id.i_md_jr_goodIcon);
			holder.goodName = (TextView) convertView.findViewById(R.id.i_md_jr_goodName);
			holder.goodTime = (TextView) convertView.findViewById(R.id.i_md_jr_goodTime);
			holder.goodPrice = (TextView) convertView.findViewById(R.id.i_md_jr_goodPrice);
			holder.goodBeforePrice = (TextView) convertView.findViewById(R.id.i_md_jr_goodBeforePrice);
			holder.orderBtn = (TextView) convertView.findViewById(R.id.i_md_jr_orderBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final because the click listener below captures it, which ties each button to the item
		// bound in this call.
		final ShopGoods dto = list.get(position);
		if(!BaseUtil.isEmpty(dto.getName())){
			holder.goodName.setText(dto.getName());
		}else{
			holder.goodName.setText("");
		}
		if(!BaseUtil.isEmptyList(dto.getImgs())){
			// Only the first image path is shown, placed after HttpUtil.HEAD_URL and followed by
			// the "&flag=0" suffix.
			imageLoader.displayImage(HttpUtil.HEAD_URL+dto.getImgs().get(0)+"&flag=0", holder.goodIcon, options);
		}
		// Both dates must be present; the text is then the two mdhm-formatted values joined by
		// "~".
		if(dto.getBeginDate()!=null && dto.getEndDate()!=null){
			StringBuffer buffer=new StringBuffer();
			buffer.append(DateUtil.mdhm.format(dto.getBeginDate()));
			buffer.append("~");
			buffer.append(DateUtil.mdhm.format(dto.getEndDate()));
			holder.goodTime.setText(buffer.toString());
		}
		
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
		// A new listener is set on every bind, so a recycled row orders the item it now shows and
		// not the one it held before.
		holder.orderBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MiaoDianDetailGoodsJRTHActivity activity=(MiaoDianDetailGoodsJRTHActivity) context;
				activity.orderGood(dto);
			}
		});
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
		TextView goodTime;
		TextView goodPrice;
		TextView goodBeforePrice;
		TextView orderBtn;
	}

}
