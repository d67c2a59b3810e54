/*
 * Reply holder extending BaseRes with a long id and a java.util.Date.
 */
package com.selretra.dangqi.parameter;

import java.util.Date;

/**
 * Reply of /board/addBoardComment.do: the id and server time given to the new comment.
 */
public class AddBoardCommentRes extends BaseRes {

	private long id;
	/**
	 * Mutable Date stored by reference, null until set.
	 */
	private Date date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
