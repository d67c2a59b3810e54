package com.selretra.dangqi.paramater;

/**
* 告白邀请回复响应
*/
public class ReplyLoveInviteRes extends AbstractRes {
}
