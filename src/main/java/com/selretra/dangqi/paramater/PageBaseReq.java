/*
 * Base bean that the list requests extend to inherit pageIndex and pageSize.
 */
package com.selretra.dangqi.paramater;

/**
 * Paging fields shared by the list requests: pageIndex counts from 1, pageSize is the rows per page.
 */
public class PageBaseReq {
	/**
	 * Both are primitive ints, so an unset request sends 0 for each. With pageSize 10, pageIndex 3
	 * means rows 21 to 30.
	 */
	private int pageIndex;
	private int pageSize;
	public int getPageIndex() {
		return pageIndex;
	}
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
