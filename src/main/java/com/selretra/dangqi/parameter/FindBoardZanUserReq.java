/*
 * Request holder with two Long ids, bId and fromId; because they are wrappers, either can stay
 * null when it is not supplied.
 */
package com.selretra.dangqi.parameter;

/**
 * findboardzaninfo.do请求参数实体
 * 
 */
public class FindBoardZanUserReq{

	/**
	 * 留言板id
	 */
	private Long bId;
	/**
	 * 回复记录id
	 */
	private Long fromId;
	
	
	public Long getbId() {
		return bId;
	}
	public void setbId(Long bId) {
		this.bId = bId;
	}
	public Long getFromId() {
		return fromId;
	}
	public void setFromId(Long fromId) {
		this.fromId = fromId;
	}

}
