package com.selretra.dangqi.parameter;

/**
 * editshopuser.do返回的参数实体
 * 
 */
public class EditShopUserRes extends BaseRes{

}
