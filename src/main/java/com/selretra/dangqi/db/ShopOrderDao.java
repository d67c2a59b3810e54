package com.selretra.dangqi.db;

import com.selretra.dangqi.model.ShopOrderView;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Local copies of the user's shop orders, one row per order number.
 */
public class ShopOrderDao {

	 public static void saveShopOrderView(ShopOrderView order){
		 if(order != null)
			 order.save();
	 }

	 /**
	  * The stored order with this number, or null.
	  */
	 public static ShopOrderView findAll(String orderNo){
		 List<ShopOrderView> list = DataSupport.where("no = ?", orderNo).find(ShopOrderView.class);
		 return list.isEmpty() ? null : list.get(0);
	 }

	 public static void deleteByNo(String orderNo){
		 DataSupport.deleteAll(ShopOrderView.class, "no = ?", orderNo);
	 }
}
