package com.selretra.dangqi.paramater;

/**
* 再次发动援助响应
*/
public class PushAgainRes extends AbstractRes {
}
