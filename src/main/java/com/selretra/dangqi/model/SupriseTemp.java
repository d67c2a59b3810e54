/*
 * Single-column LitePal row: one prize number, written with setNo and read back with getNo.
 */
package com.selretra.dangqi.model;

import org.litepal.crud.DataSupport;

/**
 * The number of a surprise won before login (LitePal), handed to the server after login.
 */
public class SupriseTemp extends DataSupport {
	private String no;
	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
	}
}
