/*
 * Paged request adding three optional text filters to the inherited page settings.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.paramater.PageBaseReq;

/**
 * One page of praises: all, one subjectNo, or the user's own of type.
 */
public class PageLikeSubjectReq extends PageBaseReq {
	private String userNo;
	private String subjectNo;
	/**
	 * Text code with no values defined here; it matters only together with userNo, choosing which
	 * of the user's praises to list.
	 */
	private String type;
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSubjectNo() {
		return subjectNo;
	}
	public void setSubjectNo(String subjectNo) {
		this.subjectNo = subjectNo;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
