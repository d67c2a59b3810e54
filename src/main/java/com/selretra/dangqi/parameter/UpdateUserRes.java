package com.selretra.dangqi.parameter;

/**
 * updateuser.do返回的参数实体
 * 
 */
public class UpdateUserRes extends BaseRes{

}
