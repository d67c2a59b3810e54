package com.selretra.dangqi.paramater;

//修改用户信息
public class UpdateUserRes extends AbstractRes{
}
