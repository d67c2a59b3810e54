/*
 * Response wrapping a list of AddWifiRes results; the list starts empty rather than null.
 */
package com.selretra.dangqi.paramater;

import java.util.ArrayList;
import java.util.List;

public class AddWifiListRes extends AbstractRes {
    private List<AddWifiRes> objs = new ArrayList<AddWifiRes>();

	public List<AddWifiRes> getObjs() {
		return objs;
	}

	public void setObjs(List<AddWifiRes> objs) {
		this.objs = objs;
	}
}
