/*
 * Ids missing from this list were not reported deleted. A null list only means the field was never
 * set.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Reply of /shop/checkDelShopMessage.do: the checked ids the owner has deleted.
 */
public class FindDelShopMsgRes extends BaseRes {

	private List<Long> delIds;

	public List<Long> getDelIds() {
		return delIds;
	}

	public void setDelIds(List<Long> delIds) {
		this.delIds = delIds;
	}
}
