package com.selretra.dangqi.parameter;

/**
 * delfriend.do返回的参数实体
 * 
 */
public class DelFriendRes extends BaseRes{

}
