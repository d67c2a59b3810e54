/*
 * Lists shops with an icon, name, distance, address, like avatars and count, a special-price
 * block, a latest activity line, and wifi and surprise indicators. getView fills every row from
 * one PageIndexShop. Each optional section is set to shown or hidden for every row, so a recycled
 * row does not keep parts from its earlier shop. setWifiEnable gates the wifi indicator for all
 * rows. adapterUpdata swaps the data without refreshing the view.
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
import com.selretra.dangqi.dto.PageIndexShop;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MiaodianAdapter extends BaseAdapter {
	private List<PageIndexShop> list ;
	private LayoutInflater inflater;
	
	private boolean sBusy = false;
	/**
	 * Set through setWifiEnable; while it is false, every row shows the no-wifi icon.
	 */
	private boolean enable;
	
	// ImageLoader 图片加载类
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions roundOptions;
	
	public MiaodianAdapter(Context context , List<PageIndexShop> list ) {
		this.list = list ;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// 设置options参数
		options = ImageLoaderConfig.initRoundJiaoDisplayOptions(true, 0);
		// Round options with the default person icon, used for the like avatars.
		roundOptions = ImageLoaderConfig.initRoundDisplayOptions(true, R.drawable.default_phone_icon);
	}
	
	public void setFlagBusy(boolean busy) {
		sBusy = busy;
	}
	
	public void setWifiEnable(boolean enable){
		this.enable = enable;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PageIndexShop dto = list.get(position);
		ViewHolder holder = null ;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_miaodian, null);
			holder = new ViewHolder();
			holder.shopIcon = (ImageView) convertView.findViewById(R.id.i_md_shopIcon);
			holder.shopName = (TextView) convertView.findViewById(R.id.i_md_shopName);
			holder.distance = (TextView) convertView.findViewById(R.id.i_md_distance);
			holder.address = (TextView) convertView.findViewById(R.id.i_md_address);
			holder.wifiIcon = (ImageView) convertView.findViewById(R.id.i_md_wifi_icon);
			holder.supriseIcon = (ImageView) convertView.findViewById(R.id.i_md_suprise_icon);
			holder.tejiaLayout = (LinearLayout) convertView.findViewById(R.id.i_md_tejia_layout);
			holder.goodsName = (TextView) convertView.findViewById(R.id.i_md_goodsname);
			holder.nowPrice = (TextView) convertView.findViewById(R.id.i_md_nowprice);
			holder.bfPrice = (TextView) convertView.findViewById(R.id.i_md_bfprice);
			holder.huodongLayout = (LinearLayout) convertView.findViewById(R.id.i_md_huodong_layout);
			holder.huodongContent = (TextView) convertView.findViewById(R.id.i_md_huodong);
			
			holder.zanLayout = (LinearLayout) convertView.findViewById(R.id.i_md_zan_layout);
			holder.zanCount = (TextView) convertView.findViewById(R.id.i_md_zan_count);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.i_md_zan_icon1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.i_md_zan_icon2);
			holder.icon3 = (ImageView) convertView.findViewById(R.id.i_md_zan_icon3);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.shopName.setText(dto.getName());
		// StringUtil.converToKilo formats the distance.
		holder.distance.setText(StringUtil.converToKilo(dto.getDistance()));
		
		// The street is preferred, and the full address is used only when the street is empty.
		if(BaseUtil.isEmpty(dto.getStreet())){
			holder.address.setText(dto.getAddress());
		}else{
			holder.address.setText(dto.getStreet());
		}
		
		if(!BaseUtil.isEmpty(dto.getShopUrl())){
			// A shop without an icon path gets the default shop image, so a recycled row never
			// shows another shop's icon.
			ImageLoaderConfig.loadRoundBitmap(imageLoader, null, HttpUtil.HEAD_URL + dto.getShopUrl() + "&flag=0", holder.shopIcon, options);
		}else{
			holder.shopIcon.setImageResource(R.drawable.default_shop);
		}
		
		// Shows up to three avatars from the first three image paths; with two paths, icon1 and
		// icon2 are shown and icon3 is hidden.
		if(dto.getZanCount() > 0){
			holder.zanLayout.setVisibility(View.VISIBLE);
			
			if(!BaseUtil.isEmptyList(dto.getZanImgs()) && dto.getZanImgs().size() > 0){
				holder.icon1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getZanImgs().get(0) + "&flag=0" , holder.icon1, roundOptions);
				if(dto.getZanImgs().size() > 1){
					holder.icon2.setVisibility(View.VISIBLE);
					imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getZanImgs().get(1) + "&flag=0" , holder.icon2, roundOptions);
				}else{
					holder.icon2.setVisibility(View.GONE);
				}
				if(dto.getZanImgs().size() > 2){
					holder.icon3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(HttpUtil.HEAD_URL + dto.getZanImgs().get(2) + "&flag=0" , holder.icon3, roundOptions);
				}else{
					holder.icon3.setVisibility(View.GONE);
				}
			}
			
			// The empty-string prefix makes this a String, because setText with an int would be
			// read as a resource id.
			holder.zanCount.setText("" + dto.getZanCount());
		}else{
			holder.zanLayout.setVisibility(View.GONE);
		}
		
		// The special-price block appears only when there is a goods name; the current price gets
		// a ¥ prefix and the earlier price is shown as is.
		if(!BaseUtil.isEmpty(dto.getGoodsName())){
			holder.tejiaLayout.setVisibility(View.VISIBLE);
			holder.goodsName.setText(dto.getGoodsName());
			holder.nowPrice.setText("¥" + dto.getNowPrice());
			holder.bfPrice.setText("" + dto.getBeforePrice());
		}else{
			holder.tejiaLayout.setVisibility(View.GONE);
		}
		
		// The activity line is hidden when there is no latest activity content.
		if(!BaseUtil.isEmpty(dto.getActivityLatestContent())){
			holder.huodongLayout.setVisibility(View.VISIBLE);
			holder.huodongContent.setText(dto.getActivityLatestContent());
		}else{
			holder.huodongLayout.setVisibility(View.GONE);
		}
		
		// The wifi-yes icon needs enable plus a level other than -200 and 0; for example, level
		// -60 with enable true shows md_w_yes.
		if(enable && dto.getWifiLevel() != -200 && dto.getWifiLevel() != 0 ){
			holder.wifiIcon.setImageResource(R.drawable.md_w_yes);
		}else{
			holder.wifiIcon.setImageResource(R.drawable.md_w_no);
		}
		
		// The surprise icon shows md_s_yes or md_s_no depending on isHadSurprised.
		if(dto.isHadSurprised()){
			holder.supriseIcon.setImageResource(R.drawable.md_s_yes);
		}else{
			holder.supriseIcon.setImageResource(R.drawable.md_s_no);
		}

		return convertView;
	}
	
	/**
	 * Replaces the rows only; the caller must call notifyDataSetChanged.
	 */
	public void adapterUpdata(List<PageIndexShop> list ){
		this.list = null;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, unlike getItem, which expects a list.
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

	static class ViewHolder{
		ImageView shopIcon;
		TextView shopName;
		TextView distance;
		TextView address;
		ImageView wifiIcon;
		ImageView supriseIcon;
		
		LinearLayout tejiaLayout;
		TextView goodsName; //商品名称
		TextView nowPrice; // 现价
		TextView bfPrice; //原价
		
		LinearLayout huodongLayout;
		TextView huodongContent;  //活动
		
		LinearLayout zanLayout; //点赞布局
		TextView zanCount; //点赞人数
		ImageView icon1;
		ImageView icon2;
		ImageView icon3;
	}
	
}
