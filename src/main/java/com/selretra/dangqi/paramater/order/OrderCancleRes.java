package com.selretra.dangqi.paramater.order;

import com.selretra.dangqi.paramater.AbstractRes;

/**
 * 取消订单
 *
 */
public class OrderCancleRes extends AbstractRes{

}
