/*
 * State is a primitive int that reads 0 when unset, and shopMessages stays null until set. Callers
 * should test state before reading the page.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.ShopMessage;
import com.selretra.dangqi.paramater.PageSupport;

/**
 * Reply of /shop/pageFindHistoryShopMessages.do: state 2 when messages were found.
 */
public class FindHistoryShopMessagesPageRes extends BaseRes {

	private int state;
	private PageSupport<ShopMessage> shopMessages;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public PageSupport<ShopMessage> getShopMessages() {
		return shopMessages;
	}

	public void setShopMessages(PageSupport<ShopMessage> shopMessages) {
		this.shopMessages = shopMessages;
	}
}
