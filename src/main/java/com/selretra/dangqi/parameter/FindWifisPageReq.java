/*
 * Paging bean. beginDate is a mutable java.util.Date held by reference, so changing the object
 * after setting it changes the request. Page size and index are primitive ints that read 0 when
 * unset.
 */
package com.selretra.dangqi.parameter;

import java.util.Date;

/**
 * Request of /wifi/pageFindWifis.do: one page of shared passwords created after beginDate.
 */
public class FindWifisPageReq {

	private Date beginDate;
	private int pageSize;
	private int pageIndex;

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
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
