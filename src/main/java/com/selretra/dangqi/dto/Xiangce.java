/*
 * Groups an album name with its pictures. Serializing it also serializes the detail list, which
 * needs a serializable list type, and each XiangceDetail drops its bitmap on the way.
 */
package com.selretra.dangqi.dto;

import java.io.Serializable;
import java.util.List;

/**
 * A phone album: name and pictures.
 */
public class Xiangce implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private List<XiangceDetail> detailList;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<XiangceDetail> getDetailList() {
		return detailList;
	}
	public void setDetailList(List<XiangceDetail> detailList) {
		this.detailList = detailList;
	}
}
