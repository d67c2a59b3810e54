/*
 * Extends AbstractRes with an unpaged List of the Suprise model, read and written through getDtos
 * and setDtos.
 */
package com.selretra.dangqi.paramater.suprise;

import com.selretra.dangqi.model.Suprise;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

public class GetMySupriseInShopRes extends AbstractRes {

	private List<Suprise> dtos;

	public List<Suprise> getDtos() {
		return dtos;
	}

	public void setDtos(List<Suprise> dtos) {
		this.dtos = dtos;
	}
}
