package com.selretra.dangqi.parameter;

/**
 * delshopbdingwifi.do返回的参数实体
 * 
 */
public class DelShopBdingWifiRes extends BaseRes{

}
