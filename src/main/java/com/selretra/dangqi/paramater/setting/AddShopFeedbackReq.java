/*
 * Feedback request bean with four strings: appType, type, the text in content, and mappingNo. The
 * accessors pass them through unchanged.
 */
package com.selretra.dangqi.paramater.setting;

/**
 * Feedback text; mappingNo is the user number.
 */
public class AddShopFeedbackReq {
	/**
	 * appType and type are free strings; nothing here limits their values.
	 */
	private String appType;
	private String type;
	private String content;
	private String mappingNo;
	public String getAppType() {
		return appType;
	}
	public void setAppType(String appType) {
		this.appType = appType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMappingNo() {
		return mappingNo;
	}
	public void setMappingNo(String mappingNo) {
		this.mappingNo = mappingNo;
	}
}
