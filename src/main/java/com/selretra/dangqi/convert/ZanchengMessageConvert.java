/*
 * Copies a stored ZanchengMessage into a ZanchengPLDTO field by field.
 */
package com.selretra.dangqi.convert;

import com.selretra.dangqi.dto.ZanchengPLDTO;
import com.selretra.dangqi.model.ZanchengMessage;

public class ZanchengMessageConvert {
	
	/**
	 * 把com.selretra.dangqi.model.ZanchengMessage类 
	 * 转换成ZanchengPLDTO类
	 * @param dto
	 * @param vo
	 */
	public static void convertToDTO(ZanchengPLDTO dto, ZanchengMessage vo) {
		// Eleven fields are copied from vo into dto; any dto field not set here keeps its previous
		// value.
		dto.setNo(vo.getNo());
		dto.setSubjectNo(vo.getSubjectNo());
		dto.setUserNo(vo.getUserNo());
		dto.setUserName(vo.getUserName());
		dto.setHeadImg(vo.getHeadImg());
		dto.setContent(vo.getContent());
		dto.setToUserNo(vo.getToUserNo());
		dto.setToUserName(vo.getToUserName());
		dto.setToReviewNo(vo.getToReviewNo());
		dto.setSubjectUrl(vo.getSubjectUrl());
		dto.setCreateTimestamp(vo.getCreateTimestamp());
	}

}
