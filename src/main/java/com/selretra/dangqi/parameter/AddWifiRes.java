package com.selretra.dangqi.parameter;

/**
 * 创建wifi返回的参数实体
 * 
 */
public class AddWifiRes extends BaseRes{

}
