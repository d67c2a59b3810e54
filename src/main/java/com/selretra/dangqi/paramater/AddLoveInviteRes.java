package com.selretra.dangqi.paramater;

/**
 * Reply to /loveMsg/addLoveInvite.do; only code and error are read.
 */
public class AddLoveInviteRes extends AbstractRes {
}
