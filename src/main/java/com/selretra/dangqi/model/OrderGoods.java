/*
 * Holds one goods line of an order: name, original and current price, image and quantity. It is a
 * LitePal model through DataSupport and also Serializable, so it can be passed between screens. It
 * keeps a reference to its ShopOrderView. All fields are boxed types, so any of them is null until
 * set, and callers that unbox count or the prices must check first.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class OrderGoods extends DataSupport  implements Serializable{
	private String goodsName;		//商品名
	private Double beforePrice;		//商品原价
	private Double nowPrice;	//商品当前价格
	private String goodsImg;	  //商品图片
	private Integer count;			//数量
	private ShopOrderView shopOrderView;	
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public Double getBeforePrice() {
		return beforePrice;
	}
	public void setBeforePrice(Double beforePrice) {
		this.beforePrice = beforePrice;
	}
	public Double getNowPrice() {
		return nowPrice;
	}
	public void setNowPrice(Double nowPrice) {
		this.nowPrice = nowPrice;
	}
	public String getGoodsImg() {
		return goodsImg;
	}
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
	public Integer getCount() {
		return count;
	}
	public void setCount(Integer count) {
		this.count = count;
	}
	public ShopOrderView getShopOrderView() {
		return shopOrderView;
	}
	public void setShopOrderView(ShopOrderView shopOrderView) {
		this.shopOrderView = shopOrderView;
	}
}
