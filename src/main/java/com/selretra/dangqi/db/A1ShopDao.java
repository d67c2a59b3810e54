/*
 * Stores and looks up shop records by uid through LitePal, saving a shop only when no record with
 * its uid exists yet.
 */
package com.selretra.dangqi.db;

import com.selretra.dangqi.model.A1Shop;
import com.selretra.dangqi.util.BaseUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 店家信息
 * 
 */
public class A1ShopDao {
	public static void saveA1Shop(A1Shop obj) {
		if(obj!=null){
			A1Shop shop = findA1Shop(obj.getUid());
			if(shop==null){
				if(obj!=null){
					obj.save();
				}
			}
		}
	}

	public static A1Shop findA1Shop(String uid) {
		List<A1Shop> shops = DataSupport.where("uid = ?", uid).find(A1Shop.class);
		if (BaseUtil.isEmptyList(shops)) {
			return null;
		} else {
			// If several rows share a uid, the first row returned is used.
			return shops.get(0);
		}
	}

	public static int  count() {
		return DataSupport.count(A1Shop.class);
	}

}
