/*
 * Paged response of ShopUserView items; the getter and setter use raw PageSupport.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.ShopUserView;

//获取附近的朋友 
	public class PageGetLoveFriendsRes extends AbstractRes {
	    private PageSupport<ShopUserView> loveFriends;

		public PageSupport getLoveFriends() {
			return loveFriends;
		}

		public void setLoveFriends(PageSupport loveFriends) {
			this.loveFriends = loveFriends;
		}
	}
