/*
 * Empty subclass of AbstractRes, so it carries only what AbstractRes defines.
 */
package com.selretra.dangqi.paramater.setting;

import com.selretra.dangqi.paramater.AbstractRes;

public class AddShopFeedbackRes extends AbstractRes {
}
