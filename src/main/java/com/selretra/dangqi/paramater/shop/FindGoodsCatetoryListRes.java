/*
 * Extends AbstractRes with one unpaged list of GoodsTypeDTO, which its accessors store and return
 * as given.
 */
package com.selretra.dangqi.paramater.shop;

import com.selretra.dangqi.dto.GoodsTypeDTO;
import com.selretra.dangqi.paramater.AbstractRes;

import java.util.List;

public class FindGoodsCatetoryListRes extends AbstractRes {

	private List<GoodsTypeDTO> dtos;

	public List<GoodsTypeDTO> getDtos() {
		return dtos;
	}

	public void setDtos(List<GoodsTypeDTO> dtos) {
		this.dtos = dtos;
	}
}
