/*
 * The id is a primitive long, so an unset request carries 0.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /shop/delShopMessage.do: the owner deletes one shop message.
 */
public class DelShopMessageReq {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
