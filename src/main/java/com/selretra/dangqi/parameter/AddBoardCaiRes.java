/*
 * Extends BaseRes with a single int count, which reads 0 until it is set.
 */
package com.selretra.dangqi.parameter;

/**
 * addboardcainum.do返回的参数实体
 * 
 */
public class AddBoardCaiRes extends BaseRes {

	/**
	 * 踩的总数
	 */
	private int caiCount;

	public int getCaiCount() {
		return caiCount;
	}

	public void setCaiCount(int caiCount) {
		this.caiCount = caiCount;
	}

}
