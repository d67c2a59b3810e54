/*
 * Turns map search results into the app's own records. A PoiResult becomes a list of PoiDto, each
 * copied field by field from one PoiInfo, and that list becomes an A1ShopReq with one A1Shop per
 * entry.
 */
package com.selretra.dangqi.activity.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.selretra.dangqi.model.A1Shop;
import com.selretra.dangqi.paramater.A1ShopReq;

import java.util.ArrayList;
import java.util.List;

public class PoiConvert {

	/**
	 * Output order follows result.getAllPoi().
	 */
	public static List<PoiDto> convert(PoiResult result){
		List<PoiDto> dtos = new ArrayList<PoiDto>();
		List<PoiInfo> pois= result.getAllPoi();	 
		for (PoiInfo poi : pois) {
			PoiDto dto = convert(poi);
			dtos.add(dto);
		}
		return dtos;
	}
	
	public static PoiDto convert(PoiInfo poi){
		PoiDto dto = new PoiDto();
		dto.setUid(poi.uid);
		dto.setName(poi.name);
		dto.setAddress(poi.address);
		dto.setTelePhone(poi.phoneNum);
		// The type is kept as the enum constant's name string.
		dto.setType(poi.type.name());
		dto.setLocation(poi.location);
		dto.setPostCode(poi.postCode);
		return dto;
	}
	
	/**
	 * A null list returns a fresh request with nothing added.
	 */
	public static A1ShopReq convert(List<PoiDto> pois){
		A1ShopReq req = new A1ShopReq();
		if(pois!=null){
			for (PoiDto poi : pois) {
				A1Shop shop = new A1Shop();
				// If copying throws, for example when a PoiDto has no location, the error is
				// printed. The partly filled shop is still added, so there is one shop per input
				// entry.
				try {
					shop.setUid(poi.getUid());
					shop.setName(poi.getName());
					shop.setAddress(poi.getAddress());
					shop.setTelePhone(poi.getTelePhone());
					shop.setType(poi.getType());
					shop.setLat(poi.getLocation().latitude);
					shop.setLng(poi.getLocation().longitude);
				} catch (Exception e) {
					e.printStackTrace();
				}
				req.getShops().add(shop);
			}
		}
		return req;
	}
}
