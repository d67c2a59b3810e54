/*
 * Same paging shape as FindBoardListPageReq. Page size and index are primitive ints that read 0
 * when unset, and the id bounds are boxed so they may stay null.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Request of /shop/pageFindHistoryShopMessages.do: one page of shop messages of the Wi-Fis the
 * user has joined.
 */
public class FindHistoryShopMessagesPageReq {

	/**
	 * Held by reference; nothing here removes duplicate MACs or rejects an empty list.
	 */
	private List<String> macList;
	private int pageSize;
	private int pageIndex;
	private Long fromId;
	private Long toId;

	public List<String> getMacList() {
		return macList;
	}

	public void setMacList(List<String> macList) {
		this.macList = macList;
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
}
