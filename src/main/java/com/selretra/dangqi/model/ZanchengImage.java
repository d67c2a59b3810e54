/*
 * LitePal row holding only an image path. It is written through setPath and has no getter here.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * A local image of a praise post that could not be sent (LitePal, linked by zancheng_id).
 */
public class ZanchengImage extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	private String path;
	public void setPath(String path) {
		this.path = path;
	}
}
