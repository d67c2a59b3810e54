/*
 * A list of boxed Long ids held by reference; null entries or duplicate ids pass through
 * unchecked.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Request of /shop/checkDelShopMessage.do: ids of local shop messages to check.
 */
public class FindDelShopMsgReq {

	private List<Long> checkIds;

	public List<Long> getCheckIds() {
		return checkIds;
	}

	public void setCheckIds(List<Long> checkIds) {
		this.checkIds = checkIds;
	}
}
