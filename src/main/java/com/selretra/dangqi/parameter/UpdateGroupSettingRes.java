package com.selretra.dangqi.parameter;

/**
 * updategroupsetting返回的参数实体
 */
public class UpdateGroupSettingRes extends BaseRes {

}
