/*
 * Extends BaseRes with one String flag, held as text and null until it is set.
 */
package com.selretra.dangqi.parameter;

/**
 * addscrip.do返回的参数实体
 * 
 */
public class AddScripRes extends BaseRes {

	/**
	 * 是否空插
	 */
	private String isBlank;

	public String getIsBlank() {
		return isBlank;
	}

	public void setIsBlank(String isBlank) {
		this.isBlank = isBlank;
	}

}
