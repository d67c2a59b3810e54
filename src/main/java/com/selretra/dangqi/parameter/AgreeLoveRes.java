package com.selretra.dangqi.parameter;

/**
 * agreelove.do返回的参数实体
 * 
 */
public class AgreeLoveRes extends BaseRes{

}
