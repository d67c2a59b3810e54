/*
 * Response carrying a list of GetOftenLoveFriendDTO entries; the list is null until set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.GetOftenLoveFriendDTO;

import java.util.List;

//获取情侣列表
public class GetOftenLoveFriendRes extends AbstractRes {
	
	private List<GetOftenLoveFriendDTO> dtos;

	public List<GetOftenLoveFriendDTO> getDtos() {
		return dtos;
	}

	public void setDtos(List<GetOftenLoveFriendDTO> dtos) {
		this.dtos = dtos;
	}
	 
	
}
