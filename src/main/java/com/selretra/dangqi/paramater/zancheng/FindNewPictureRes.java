/*
 * Reply holder adding a list of image id strings to the base reply, kept by reference.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

/**
 * The newest praise pictures (image ids).
 */
public class FindNewPictureRes extends AbstractRes {
	private List<String> imgs;
	public List<String> getImgs() {
		return imgs;
	}
	public void setImgs(List<String> imgs) {
		this.imgs = imgs;
	}
}
