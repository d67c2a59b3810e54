package com.selretra.dangqi.parameter;

 /**
  * doblackfriend.do返回的参数实体
  * 
  */
public class DoBlackFriendRes extends BaseRes{

}
