package com.selretra.dangqi.paramater.login;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * 重新上传别名
 *
 */
public class PushAgainRes extends AbstractRes{
}
