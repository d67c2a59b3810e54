package com.selretra.dangqi.paramater;

/**
* 告白情话回复响应
 */
public class ReplyLoveBidongRes extends AbstractRes {
}
