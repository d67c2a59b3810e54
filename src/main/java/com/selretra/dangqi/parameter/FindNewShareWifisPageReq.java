/*
 * Unlike the other paging requests, it has no list filter. It carries only the optional boxed id
 * bounds and the primitive page size and index, which read 0 when unset; fromId is not checked
 * against toId.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /wifi/pageFindNewShareWifis.do: one page of the newest shared Wi-Fis.
 */
public class FindNewShareWifisPageReq {

	private Long fromId;
	private Long toId;
	private int pageSize;
	private int pageIndex;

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
}
