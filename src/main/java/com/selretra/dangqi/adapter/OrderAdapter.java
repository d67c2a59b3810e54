/*
 * Shows the user's ShopOrderView orders with goods image, name, order number, state text, amount
 * and creation date. Rows whose state is "1" show pay and cancel buttons. Pay copies the order
 * into an AddShopOrderRes and opens MiaoDianFoodDetail3PayActivity with it. Cancel hands the order
 * to WoDeDingDanActivity.cancelOrder. All other states hide both buttons. This matters because
 * rows are recycled and would otherwise keep the buttons of an earlier state-"1" order.
 */
package com.selretra.dangqi.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selretra.dangqi.R;
import com.selretra.dangqi.activity.MiaoDianFoodDetail3PayActivity;
import com.selretra.dangqi.activity.WoDeDingDanActivity;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.image.ImageLoaderConfig;
import com.selretra.dangqi.paramater.AddShopOrderRes;
import com.selretra.dangqi.util.DateUtil;
import com.selretra.dangqi.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *我的订单列表适配器 
 */
public class OrderAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ShopOrderView> list;
    private ImageLoader imageLoader ;
    private DisplayImageOptions options;
    /**
     * Used to start the payment activity and, through a cast, to reach WoDeDingDanActivity when
     * cancelling.
     */
    private Context context;

    public OrderAdapter(Context context,List<ShopOrderView> list){
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageLoader = ImageLoader.getInstance();
        this.options = ImageLoaderConfig.initDisplayOptions(true);
    }

    public int getCount() {
        // No null check here, so the list passed in must not be null.
        return list.size();
    }

    public Object getItem(int i) {
        return list.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHoler holer = null;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_wode_order, null);
            holer = new ViewHoler();
            holer.order_goods_icon = (ImageView) convertView.findViewById(R.id.order_goods_icon);
            holer.order_goods_info = (TextView) convertView.findViewById(R.id.order_goods_info);
            holer.order_no = (TextView) convertView.findViewById(R.id.order_no);
            holer.order_state = (TextView) convertView.findViewById(R.id.order_state);
            holer.order_price = (TextView) convertView.findViewById(R.id.order_price);
            holer.order_date = (TextView) convertView.findViewById(R.id.order_date);
            holer.order_pay_btn = (TextView) convertView.findViewById(R.id.order_pay_btn);
            holer.order_cancel_btn = (TextView) convertView.findViewById(R.id.order_cancel_btn);
            convertView.setTag(holer);
        }else{
            holer = (ViewHoler) convertView.getTag();
        }
        final ShopOrderView so = list.get(i);
        holer.order_goods_info.setText(so.getGoodsName());
        // StringUtils.getOrderState maps the raw state code to display text. The same code decides
        // button visibility further down.
        holer.order_state.setText(StringUtils.getOrderState(so.getState()));
        holer.order_no.setText(so.getNo());
        holer.order_price.setText(""+so.getMoney());
        // Uses the shared DateUtil.sdfd formatter on the order's creation date.
        holer.order_date.setText(DateUtil.sdfd.format(so.getCreateDate()));
        if(!StringUtils.isEmpty(so.getGoodsUrl())){
            imageLoader.displayImage(HttpUtil.HEAD_URL+so.getGoodsUrl(), holer.order_goods_icon, options);
        }else{
            // A local goods drawable replaces any image left by a recycled row when there is no
            // URL.
            holer.order_goods_icon.setImageResource(R.drawable.goods);
        }
        if("1".equals(so.getState())){//待支付
            holer.order_pay_btn.setVisibility(View.VISIBLE);
            holer.order_cancel_btn.setVisibility(View.VISIBLE);
            // The listeners are rebuilt on every bind so that they capture this row's so. A
            // recycled row moved to another order gets fresh listeners.
            holer.order_pay_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //跳转到支付界面
                    AddShopOrderRes shopOrder = new AddShopOrderRes();
                    shopOrder.setNo(so.getNo());
                    shopOrder.setMoney(so.getMoney());
                    shopOrder.setShopName(so.getGoodsName());
                    // The order's money fills both the order amount and the goods price. The goods
                    // name fills the shop name as well as the goods name.
                    shopOrder.setGoodPrice(so.getMoney());
                    shopOrder.setGoodIcon(so.getGoodsUrl());
                    shopOrder.setGoodName(so.getGoodsName());
                    shopOrder.setCount(so.getCount());
                    shopOrder.setShopNo(so.getShopNo());
                    shopOrder.setGoodsNo(so.getGoodsNo());
                    shopOrder.setCreateDate(so.getCreateDate());

                    Bundle mBundle = new Bundle();
                    // The whole object travels under the "shopOrder" key. AddShopOrderRes
                    // therefore has to be Serializable, and the payment screen reads that key.
                    mBundle.putSerializable("shopOrder", shopOrder);

                    Intent intent = new Intent(context,MiaoDianFoodDetail3PayActivity.class);
                    // Starting from a Context that may not be an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtras(mBundle);
                    context.startActivity(intent);
                }
            });
            holer.order_cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast throws if the adapter was built with another Context. The catch
                    // prints the trace, and the tap does nothing.
                    try {
                        WoDeDingDanActivity activity = (WoDeDingDanActivity) context;
                        activity.cancelOrder(so);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }else{
            // Hiding both buttons for other states keeps recycled rows from showing stale actions.
            // The listeners that stay attached cannot be tapped while the buttons are gone.
            holer.order_pay_btn.setVisibility(View.GONE);
            holer.order_cancel_btn.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Swaps only the list reference; the caller must notify the adapter for the change to show.
     */
    public void adapterUpdata(List<ShopOrderView> list){
        this.list = null;
        this.list = list;
    }

    public static class ViewHoler{
        ImageView order_goods_icon;
        TextView order_goods_info;
        TextView order_no;
        TextView order_state;
        TextView order_price;
        TextView order_date;
        TextView order_pay_btn;
        TextView order_cancel_btn;
    }
}
