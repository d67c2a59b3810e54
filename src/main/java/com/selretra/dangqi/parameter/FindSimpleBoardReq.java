/*
 * The id is a primitive long, so an unset request asks for id 0.
 */
package com.selretra.dangqi.parameter;

/**
 * Request of /board/getSimpleBoard.do: the counts of one board post.
 */
public class FindSimpleBoardReq {

	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}
}
