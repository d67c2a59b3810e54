/*
 * Copies the account, mac, flag text, close flag and group name from an add-group request onto an
 * existing GroupSetting, leaving its other fields as they were.
 */
package com.selretra.dangqi.conver;

import com.selretra.dangqi.model.GroupSetting;
import com.selretra.dangqi.parameter.AddGroupSettingReq;

public class GroupSettingConver {

	public static void reqToVo(AddGroupSettingReq req, GroupSetting vo) {
		vo.setAccount(req.getAccount());
		vo.setMac(req.getMac());
		vo.setFlagTxt(req.getFlagTxt());
		vo.setIsClose(req.getIsClose());
		vo.setGroupName(req.getGroupName());
	}
}
