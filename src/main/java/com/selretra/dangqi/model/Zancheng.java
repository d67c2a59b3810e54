/*
 * Praise post that LitePal can store and Java can serialize. Images are held two ways. images is a
 * string list with a getter and setter, while zanchengImageList holds ZanchengImage rows and
 * starts as an empty list that callers add to. The active period is beginDate/endDate for days and
 * beginTime/endTime for times of day. no, createTimestamp and those four period fields have
 * getters only.
 */
package com.selretra.dangqi.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * A praise post (LitePal when it could not be sent). type "1" is a post by a user; images are server
 * names or local paths.
 */
public class Zancheng extends DataSupport implements Serializable {
	private static final long serialVersionUID = 1L;
	private String no;
	private String userNo;
	private String name;
	private String img;	// author's head image
	private String type;
	private String content;
	/**
	 * No initializer, so images is null until setImages is called; the getter returns the stored
	 * list itself, not a copy.
	 */
	private ArrayList<String> images;
	/**
	 * Counts are boxed Integers, so a missing count is null, and unboxing it would throw.
	 */
	private Integer praiseCnt;
	private Integer reviewCnt;
	private String shopNo;
	private String shopName;
	private String shopAddress;
	private String shopWifiNo;
	private String createTimestamp;	// yyyy-MM-dd HH:mm:ss
	private Date beginDate;
	private Date endDate;
	private Integer beginTime;	// minutes of the day
	/**
	 * Same unit as beginTime: 1:30 pm would be 13*60+30 = 810.
	 */
	private Integer endTime;
	private List<ZanchengImage> zanchengImageList = new ArrayList<ZanchengImage>();
	public String getNo() {
		return no;
	}
	public String getUserNo() {
		return userNo;
	}
	public void setUserNo(String userNo) {
		this.userNo = userNo;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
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
	public ArrayList<String> getImages() {
		return images;
	}
	public void setImages(ArrayList<String> images) {
		this.images = images;
	}
	public Integer getPraiseCnt() {
		return praiseCnt;
	}
	public void setPraiseCnt(Integer praiseCnt) {
		this.praiseCnt = praiseCnt;
	}
	public Integer getReviewCnt() {
		return reviewCnt;
	}
	public void setReviewCnt(Integer reviewCnt) {
		this.reviewCnt = reviewCnt;
	}
	public String getShopNo() {
		return shopNo;
	}
	public void setShopNo(String shopNo) {
		this.shopNo = shopNo;
	}
	public String getShopName() {
		return shopName;
	}
	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}
	public void setShopWifiNo(String shopWifiNo) {
		this.shopWifiNo = shopWifiNo;
	}
	public String getCreateTimestamp() {
		return createTimestamp;
	}
	public Date getBeginDate() {
		return beginDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public Integer getBeginTime() {
		return beginTime;
	}
	public Integer getEndTime() {
		return endTime;
	}
	public List<ZanchengImage> getZanchengImageList() {
		return zanchengImageList;
	}
}
