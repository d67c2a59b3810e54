/*
 * Extends BaseRes with one PageBoard value, held by reference and null until the setter stores it.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.PageBoard;

/**
 * findboardlistpage.do返回的参数实体
 * 
 */
public class FindBoardListPageRes extends BaseRes {

	/*
	 * 返回的PageBoard对象
	 */
	private PageBoard boards;

	public PageBoard getBoards() {
		return boards;
	}

	public void setBoards(PageBoard boards) {
		this.boards = boards;
	}

}
