package com.selretra.dangqi.parameter;

/**
 * updateusertowifi.do返回的参数实体
 * 
 */
public class UpdateUserToWifiRes extends BaseRes{

}
