package com.selretra.dangqi.paramater.suprise;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * Reply to storing surprises; only code is read.
 */
public class ShouChangSurprisedRes extends AbstractRes {
}
