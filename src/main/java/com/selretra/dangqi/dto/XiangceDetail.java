/*
 * Holds a picture path, a selection flag and an optional decoded bitmap. XiangceDetailAdappter
 * reads path and select, and ZanchengFabuAdapter draws the bitmap, or a default icon when it is
 * null.
 */
package com.selretra.dangqi.dto;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * A picture (path) of a phone album with its selection state; the decoded bitmap is not serialized.
 */
public class XiangceDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * path has no setter; the one-argument constructor fixes it, and it stays null with the empty
	 * constructor.
	 */
	private String path;
	private boolean select;
	private transient Bitmap bitmap;
	public XiangceDetail() {
	}
	public XiangceDetail(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
	public Bitmap getBitmap() {
		return bitmap;
	}
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
