/*
 * Paged request that adds an lvNo string to the fields inherited from PageBaseReq.
 */
package com.selretra.dangqi.paramater;

	/**
	 * 获取附近的朋友
	 *
	 */
	public class PageGetLoveFriendsReq extends  PageBaseReq{
	 
	    private  String lvNo;

	    public String getLvNo() {
	        return lvNo;
	    }

	    public void setLvNo(String lvNo) {
	        this.lvNo = lvNo;
	    }
	}
