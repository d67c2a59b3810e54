/*
 * Reply holder combining three results in one reply: a page of Zancheng models, a count and a list
 * of image ids.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.AbstractRes;
import com.selretra.dangqi.paramater.PageSupport;

import java.util.List;

/**
 * One page of praises, the user's like count (subjectCnt) and newest pictures (images).
 */
public class PageLikeSubjectRes extends AbstractRes {
	private PageSupport<Zancheng> list;
	/**
	 * Primitive int, so it reads 0 when never set, the same as a real count of zero.
	 */
	private int subjectCnt;
	/**
	 * Image id strings kept by reference, null until set.
	 */
	private List<String> images;
	public PageSupport<Zancheng> getList() {
		return list;
	}
	public void setList(PageSupport<Zancheng> list) {
		this.list = list;
	}
	public int getSubjectCnt() {
		return subjectCnt;
	}
	public void setSubjectCnt(int subjectCnt) {
		this.subjectCnt = subjectCnt;
	}
	public List<String> getImages() {
		return images;
	}
	public void setImages(List<String> images) {
		this.images = images;
	}
}
