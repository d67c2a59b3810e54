/*
 * Extends BaseRes with a list of BoardComment records; the getter returns the stored reference
 * itself, or null if it was never set.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.BoardComment;

import java.util.List;

/**
 * findboardcomment.do返回的参数实体
 * 
 */
public class FindBoardCommentListRes extends BaseRes {

	/*
	 * 留言板评论记录
	 */
	private List<BoardComment> bcList;

	public List<BoardComment> getBcList() {
		return bcList;
	}

	public void setBcList(List<BoardComment> bcList) {
		this.bcList = bcList;
	}

}
