package com.selretra.dangqi.parameter;

/**
 * updatewifi.do返回的参数实体
 * 
 */
public class UpdateWifiRes extends BaseRes{

}
