package com.selretra.dangqi.parameter;

/**
 * delshopmsg.do返回的参数实体
 * 
 */
public class DelShopMessageRes extends BaseRes{

}
