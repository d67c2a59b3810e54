package com.selretra.dangqi.parameter;

/**
 * love.do返回的参数实体
 * 
 */
public class LoveRes extends BaseRes{

}
