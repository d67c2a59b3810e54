/*
 * Extends the common code and error reply with one int result, which reads 0 when never set
 * because it is a primitive.
 */
package com.selretra.dangqi.parameter;

/**
 * Reply of /shop/registShopUser.do: isExist 1 login name taken, 2 no Wi-Fi chosen, 3 a chosen Wi-
 * Fi is already bound, otherwise registered.
 */
public class AddShopUserRes extends BaseRes {

	private int isExist;

	public int getIsExist() {
		return isExist;
	}

	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
}
