/*
 * LitePal row pairing a local source path with a destination path. desPath stays null until set,
 * and userNo can be written but not read back here.
 */
package com.selretra.dangqi.model;

import org.litepal.crud.DataSupport;

/**
 * One of the user's newest praise images (LitePal): local path and the server name once uploaded.
 */
public class ZanchengMyNew extends DataSupport {
	private String userNo;
	private String srcPath;
	private String desPath;
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getSrcPath() {
		return srcPath;
	}
	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}
	public String getDesPath() {
		return desPath;
	}
	public void setDesPath(String desPath) {
		this.desPath = desPath;
	}
}
