package com.selretra.dangqi.paramater;

/**
 * Reply to /loveMsg/addLoveBiDong.do; only code and error are read.
 */
public class AddLoveBiDongRes extends AbstractRes {
}
