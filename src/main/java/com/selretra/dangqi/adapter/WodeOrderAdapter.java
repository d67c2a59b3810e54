/*
 * Binds a list of ShopOrderView orders to list rows, picking one of two row layouts by flag, and
 * offers pay and cancel buttons for orders that can still be paid. getView reuses row views
 * through the ViewHoler tag and fills in shop, state, number, price, date and the first goods
 * image. It then sets button visibility with bijiaoDate, checked against currentDate. currentDate
 * is taken at construction and again in adapterUpdata, so the pay window is measured from the last
 * data load, not from each redraw.
 */
package com.selretra.dangqi.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.base.CommonActivity;
import com.selretra.dangqi.activity.base.CommonWindowActivity;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.util.BaseUtil;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class WodeOrderAdapter extends BaseAdapter { 
	
	private List<ShopOrderView> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private CommonWindowActivity context;
	/**
	 * Row layout id fixed in the constructor: flag "1" gives item_wode_order, and any other value,
	 * null included, gives item_shop_order.
	 */
	private int itemRes;
	private String flag;
	private Date currentDate;
	
	public WodeOrderAdapter(CommonWindowActivity context,List<ShopOrderView> list,String flag){
		this.list=list;
		this.flag=flag;
		this.context=context;
		if("1".equals(flag))itemRes=R.layout.item_wode_order;
		else itemRes=R.layout.item_shop_order;
		currentDate=new Date();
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
			convertView=inflater.inflate(itemRes, null);
			holder.goodsIcon=(ImageView) convertView.findViewById(R.id.i_order_goods_icon);
			holder.shopName=(TextView) convertView.findViewById(R.id.i_order_shop);
			holder.no=(TextView) convertView.findViewById(R.id.i_order_no);
			holder.state=(TextView) convertView.findViewById(R.id.i_order_state);
			holder.price=(TextView) convertView.findViewById(R.id.i_order_price);
			holder.date=(TextView) convertView.findViewById(R.id.i_order_date);
			holder.payBtn=(TextView) convertView.findViewById(R.id.i_order_pay);
			holder.cancelBtn=(TextView) convertView.findViewById(R.id.i_order_cancel);
			convertView.setTag(holder);
		}else{
			holder=(ViewHoler) convertView.getTag();
		}
		final ShopOrderView so=list.get(position);
		holder.shopName.setText(so.getShopName());
		holder.state.setText(StringUtil.getOrderState(so.getState()));
		holder.no.setText(so.getNo());
		holder.price.setText("¥"+so.getMoney());
		holder.date.setText(DateUtil.sdfm.format(so.getCreateDate()));
		if(!BaseUtil.isEmptyList(so.getItemDTOs())){
			// Only the first goods entry supplies the thumbnail; its URL is HEAD_URL, then that
			// entry's image path, then "&flag=0".
			imageLoader.displayImage(new StringBuilder(HttpUtil.HEAD_URL).append(so.getItemDTOs().get(0).getGoodsImg())
						.append("&flag=0").toString(),holder.goodsIcon,options);
		}else{
			// An order without goods still gets the default image, so a recycled row never keeps
			// the previous order's picture.
			holder.goodsIcon.setImageResource(R.drawable.default_goods);
		}
		//是否为未支付状态
		if(!bijiaoDate(currentDate.getTime(), so.getTaskDate().getTime()) && "1".equals(so.getState())){
			holder.payBtn.setVisibility(View.VISIBLE);
			holder.cancelBtn.setVisibility(View.VISIBLE);
			// Listeners are set on every bind so they capture this row's order, not the order the
			// recycled view showed before.
			holder.payBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					CommonWindowActivity activity=context;
					// The order-list window is closed before the pay window opens with this order
					// number, type "1" and the order amount.
					activity.closeShopOrderWindow();
					activity.openPayWindow(so.getNo(),"1",so.getMoney());
				}
			});
			holder.cancelBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try {
						// If the host activity is not a CommonActivity the cast throws; the catch
						// below only prints it, and no cancel request is made.
						CommonActivity activity=(CommonActivity)context;
						// Cancel type "1" is sent for the flag "1" list and "3" for every other
						// list.
						if("1".equals(flag)){
							activity.cannelOrder(so.getNo(), "1");
						}else{
							activity.cannelOrder(so.getNo(),"3");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else{
			// Hiding both buttons here is required because a recycled row may still show them from
			// a payable order.
			holder.payBtn.setVisibility(View.GONE);
			holder.cancelBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	/*定义控件类*/
	public static class ViewHoler{
		ImageView goodsIcon;
		TextView shopName,no,state,price,date,payBtn,cancelBtn;
	}
	
	/**
	 * True when more than five minutes have passed since orderdate. With orderdate 10:00 and
	 * current 10:04 the test is 10:05 < 10:04, which is false, so the buttons show; current 10:06
	 * gives true and hides them. Exactly five minutes still counts as payable.
	 */
	public boolean bijiaoDate(long current,long orderdate){
		boolean flag=false;
		if(5*60*1000+orderdate<current)flag=true;
		return flag;
	}
	
	/**
	 * Swaps in the new list and restarts the pay-window clock; the list view only redraws once
	 * notifyDataSetChanged is called.
	 */
	public void adapterUpdata(List<ShopOrderView> list){
		this.list=null;
		this.list=list;
		currentDate=new Date();
	}
}
