/*
 * Extends BaseRes with one list of GroupSetting entries.
 */
package com.selretra.dangqi.parameter;

import com.selretra.dangqi.model.GroupSetting;

import java.util.List;

/**
 * findgroupsetting.do返回的参数实体
 */
public class FindGroupSettingRes extends BaseRes {

	/**
	 * Holds the setter's list by reference and is null until set.
	 */
	private List<GroupSetting> gslist;

	public List<GroupSetting> getGslist() {
		return gslist;
	}

	public void setGslist(List<GroupSetting> gslist) {
		this.gslist = gslist;
	}

}
