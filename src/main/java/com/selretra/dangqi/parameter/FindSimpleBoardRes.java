/*
 * Extends BaseRes with a board id and three counts, for comments, cai and zan. All four are
 * primitives, so any field that is never set reads as 0 rather than null. As a result, an id of 0
 * cannot be told apart from an unset one.
 */
package com.selretra.dangqi.parameter;

/**
 * findsimpleboard.do返回的参数实体
 * 
 */
public class FindSimpleBoardRes extends BaseRes {
	
	/**
	 * 留言板id
	 */
	private long id;
	
	/**
	 * 评论的总数量
	 */
	private int plCount;
	/**
	 * 踩的总人数
	 */
	private int caiCount;
	/**
	 * 赞的总数
	 */
	private int zanCount;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getPlCount() {
		return plCount;
	}
	public void setPlCount(int plCount) {
		this.plCount = plCount;
	}
	public int getCaiCount() {
		return caiCount;
	}
	public void setCaiCount(int caiCount) {
		this.caiCount = caiCount;
	}
	public int getZanCount() {
		return zanCount;
	}
	public void setZanCount(int zanCount) {
		this.zanCount = zanCount;
	}

}
