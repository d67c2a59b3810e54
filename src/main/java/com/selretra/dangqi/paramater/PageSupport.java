/*
 * Generic page holder: items holds only the current page, while totalCount counts all rows. With
 * pageSize 10 and totalCount 25 there are three pages, the last holding 5 rows.
 */
package com.selretra.dangqi.paramater;

import java.util.List;

/**
 * One page of a list the server pages over: the rows of this page and the count of all rows.
 */
public class PageSupport<T> {
	private List<T> items;
	private int totalCount;
	public List<T> getItems() {
		return items;
	}
	public void setItems(List<T> items) {
		this.items = items;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
