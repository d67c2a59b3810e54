package com.selretra.dangqi.parameter;

/**
 * addshopmsg.do返回的参数实体
 * 
 */
public class AddShopMessageRes extends BaseRes{

}
