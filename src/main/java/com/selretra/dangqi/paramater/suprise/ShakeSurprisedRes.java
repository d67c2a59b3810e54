/*
 * Reply holder adding a status flag and an optional prize object to the base reply.
 */
package com.selretra.dangqi.paramater.suprise;

import com.selretra.dangqi.dto.ShakeSupriseDTO;
import com.selretra.dangqi.paramater.AbstractRes;

/**
 * flag "0" won (dto is the prize), "1" or "3" nothing won, "2" shaken already; any other flag: not a shop wifi.
 */
public class ShakeSurprisedRes extends AbstractRes {
	private String flag;
	/**
	 * Null until set; nothing here ties it to the flag, so a reader checks the flag before using
	 * it.
	 */
	private ShakeSupriseDTO dto;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public ShakeSupriseDTO getDto() {
		return dto;
	}
	public void setDto(ShakeSupriseDTO dto) {
		this.dto = dto;
	}
}
