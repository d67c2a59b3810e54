/*
 * Pairs a category name with its goods list; it has getters only, so the list is null, not empty,
 * when never filled.
 */
package com.selretra.dangqi.dto;

import java.util.List;

/**
 * A goods category of a shop with its goods.
 */
public class GoodsTypeDTO {
	private String typeName;
	private List<ShopGoods> goodsDTOs;
	public String getTypeName() {
		return typeName;
	}
	public List<ShopGoods> getGoodsDTOs() {
		return goodsDTOs;
	}
}
