/*
 * Picture whose id and path are fixed at construction; only the selection flag changes afterwards.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;

/**
 * A picture of a phone album with its selection state.
 */
public class PhotoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int photoID;
	private String path;
	/**
	 * Default false, so a new item starts unselected until setSelect(true).
	 */
	private boolean select;

	public PhotoItem(int photoID, String path) {
		this.photoID = photoID;
		this.path = path;
	}

	public int getPhotoID() {
		return photoID;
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
}
