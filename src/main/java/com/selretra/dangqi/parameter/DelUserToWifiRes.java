package com.selretra.dangqi.parameter;

/**
 * delusertowifi.do返回的参数实体
 * 
 */
public class DelUserToWifiRes extends BaseRes{

}
