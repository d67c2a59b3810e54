/*
 * Paging bean whose size and index are primitive ints that read 0 when unset. The id bounds are
 * boxed Longs so they may stay null, and nothing here checks fromId against toId.
 */
package com.selretra.dangqi.parameter;

import java.util.List;

/**
 * Request of /board/pageFindBoardList.do: one page of the posts on these Wi-Fis, optionally only
 * ids between fromId and toId.
 */
public class FindBoardListPageReq {

	/**
	 * Held by reference; nothing here rejects a null or empty list or removes duplicate MACs.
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
