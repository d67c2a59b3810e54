/*
 * The flag is text, so callers compare it as a string; it stays null until set.
 */
package com.selretra.dangqi.parameter;

/**
 * Reply of /shop/editShopBdingWifis.do: flag "1" when a chosen Wi-Fi is bound to another account.
 */
public class EditShopBdingWifiRes extends BaseRes {

	private String flag;

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
