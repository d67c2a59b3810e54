/*
 * Paged response of ShopOrderView items, typed on both getter and setter.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.ShopOrderView;

public class PageFindMyOrdersRes extends AbstractRes {
    private PageSupport<ShopOrderView> orders;

    public PageSupport<ShopOrderView> getOrders() {
        return orders;
    }

    public void setOrders( PageSupport<ShopOrderView> orders ) {
        this.orders = orders;
    }
}
