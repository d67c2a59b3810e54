/*
 * Answers FindShopMessagesPageReq in one reply: the shop's identity, a page of its messages and
 * the ids to drop locally. State is a primitive int that reads 0 when unset, and every other field
 * stays null until set, so callers should test state before reading the rest.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.paramater.PageSupport;

import java.util.List;

/**
 * Reply of /shop/pageFindShopMessages.do: state 2 when the shop was found; its name, remark, one
 * page of messages and the checked ids that were deleted.
 */
public class FindShopMessagesPageRes extends BaseRes {

	private int state;
	private String shopUserNo;
	private String shopName;
	private String remark;
	private PageSupport<ShopMessage> shopMessages;
	/**
	 * Returns those of the request's checkIds that were deleted, so the client can remove them
	 * from its local store.
	 */
	private List<Long> delIds;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getShopUserNo() {
		return shopUserNo;
	}

	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public PageSupport<ShopMessage> getShopMessages() {
		return shopMessages;
	}

	public void setShopMessages(PageSupport<ShopMessage> shopMessages) {
		this.shopMessages = shopMessages;
	}

	public List<Long> getDelIds() {
		return delIds;
	}

	public void setDelIds(List<Long> delIds) {
		this.delIds = delIds;
	}
}
