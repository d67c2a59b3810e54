/*
 * Reply holder adding one Zancheng model, named res, to the base reply; it is null until set.
 */
package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.model.Zancheng;
import com.selretra.dangqi.paramater.AbstractRes;

/**
 * The praise as the server stored it.
 */
public class AddLikeSubjectRes extends AbstractRes {
	private Zancheng res;
	public Zancheng getRes() {
		return res;
	}
	public void setRes(Zancheng res) {
		this.res = res;
	}
}
