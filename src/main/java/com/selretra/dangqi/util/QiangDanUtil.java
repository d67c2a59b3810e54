/*
 * Places a purchase order for one goods item and, when the server accepts it, opens the payment
 * screen for that order. gotoQiangdan stores the activity and goods in fields, builds the request
 * and calls addOrder. addOrder shows a loading dialog and posts the request as JSON. Its success
 * callback hands off to addOrderSuccess, which reads the same stored goods, so a later call
 * overwrites what an earlier pending request will use.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.selretra.dangqi.activity.wode.MiaoDianDetailGoodsPayActivity;
import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dialog.BasicDialog;
import com.selretra.dangqi.dto.ShopGoods;
import com.selretra.dangqi.http.HttpApi;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.model.ShopOrderView;
import com.selretra.dangqi.paramater.order.AddShopOrderReq;
import com.selretra.dangqi.paramater.order.AddShopOrderRes;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Date;

public class QiangDanUtil {
	private Activity context;
	private Dialog dialog;
	private ShopGoods shopGood;
	
	public void gotoQiangdan(Activity act,String userNo,int count,ShopGoods goods) {
		this.context=act;
		this.shopGood=goods;
		AddShopOrderReq req = new AddShopOrderReq();
		req.setUserNo(userNo);
		req.setGoodNo(shopGood.getNo());
		req.setCount(count);
		if(shopGood!=null&&shopGood.getNowPrice()!=null){
			// The total is unit price times quantity, e.g. 12.5 × 3 = 37.5; when there is no
			// price, money is left unset.
			Double money = shopGood.getNowPrice()*req.getCount();
			req.setMoney(money);
		}
		addOrder(req);

	}
	
	
    public void addOrder(final AddShopOrderReq req){
		dialog =BasicDialog.loadDialog(context,"正在抢单").getDialog();
		dialog.show();
		// The task date is stamped here and read back from req on success, so the payment screen
		// gets the same time that was sent.
		req.setTaskDate(new Date());
		HttpAsyncUtil.postJsonStr(context,HttpApi.ADD_ORDER_URL , GsonUtil.beanTojsonStr(req),Constants.DATA_TYPE, new AsyncHttpResponseHandler(){//post请求 
			@Override
			public void onSuccess(int statusCode, String response) {
				super.onSuccess(statusCode, response);
				AddShopOrderRes res = GsonUtil.jsonStrToBean(response, AddShopOrderRes.class);
				// Only code 0 with flag "0" goes on to payment. Flags 1, 2 and 3 show not-found,
				// sold-out and outside-activity-period toasts, and any other code or flag shows
				// nothing.
				if(res.getCode()==0){
					if("0".equals(res.getFlag())){
						addOrderSuccess(res,req.getCount(),req.getTaskDate());
					}else if("1".equals(res.getFlag())){
						BasicDialog.showToast(context, "商品不存在");
					}else if("2".equals(res.getFlag())){
						BasicDialog.showToast(context, "商品已售罄");
					}else if("3".equals(res.getFlag())){
						BasicDialog.showToast(context, "只能购买活动期内的商品");
					}
				}
			}
			
			@Override
			public void onFailure(Throwable error) {
				BasicDialog.showToast(context, "网络异常");
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so the loading dialog is closed on every
				// outcome.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
				}
			}
		});
	}

	
	/**
	 * 订单添加成功后，跳转到订单支付页面
	 * @param res
	 * @param orderCount
	 * @param taskDate
	 */
	public void addOrderSuccess(AddShopOrderRes res,int orderCount,Date taskDate) {
		ShopOrderView dto = new ShopOrderView();
		dto.setShopNo(shopGood.getShopNo());
		dto.setNo(res.getOrderNo());
		dto.setCount(orderCount);
		if(shopGood.getNowPrice()!=null){
			dto.setMoney(shopGood.getNowPrice()*orderCount);
		}
		dto.setGoodsName(shopGood.getName());
		dto.setNowPrice(shopGood.getNowPrice());
		// Only the first image is passed on, and only when the list has entries.
		if(!BaseUtil.isEmptyList(shopGood.getImgs())){
			dto.setGoodsImg(shopGood.getImgs().get(0));
		}
		dto.setCreateDate(res.getOrderDate());
		dto.setTaskDate(taskDate);
		dto.setGoodsNo(shopGood.getNo());
		Intent intent = new Intent(context,MiaoDianDetailGoodsPayActivity.class);
		intent.putExtra("orderView",dto);
		context.startActivity(intent);
		// Finishing the current activity removes it from the back stack, so leaving the payment
		// screen does not return here.
		context.finish();
	}
}
