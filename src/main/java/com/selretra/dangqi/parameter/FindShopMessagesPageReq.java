/*
 * Combines a shop lookup, paging and a deletion check in one request, so a single call both reads
 * a page and reports which local ids are gone.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Request of /shop/pageFindShopMessages.do: one page of the messages of a shop (by shopUserNo or
 * by the Wi-Fi MAC); checkIds are local ids to check for deletion.
 */
public class FindShopMessagesPageReq {

	/**
	 * shopUserNo and mac are alternative keys; the bean allows both, either or neither to be set.
	 */
	private String shopUserNo;
	private String mac;
	private int pageSize;
	private int pageIndex;
	private Long fromId;
	private Long toId;
	/**
	 * Plays the same role as FindDelShopMsgReq.checkIds, with the answer returned in
	 * FindShopMessagesPageRes.delIds. The list is held by reference and not checked.
	 */
	private List<Long> checkIds;

	public String getShopUserNo() {
		return shopUserNo;
	}

	public void setShopUserNo(String shopUserNo) {
		this.shopUserNo = shopUserNo;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Long getFromId() {
		return fromId;
	}

	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

	public Long getToId() {
		return toId;
	}

	public void setToId(Long toId) {
		this.toId = toId;
	}

	public List<Long> getCheckIds() {
		return checkIds;
	}

	public void setCheckIds(List<Long> checkIds) {
		this.checkIds = checkIds;
	}
}
