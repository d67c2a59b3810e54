package com.selretra.dangqi.paramater.zancheng;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * Reply to a delete; only code is read.
 */
public class DeletePraiseRes extends AbstractRes {
}
