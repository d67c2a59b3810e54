package com.selretra.dangqi.parameter;

/**
 * addgroupsetting返回的参数实体
 */
public class AddGroupSettingRes extends BaseRes {

}
