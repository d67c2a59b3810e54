/*
 * Response that adds one page of ShopRes results, held in list, to the AbstractRes fields.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.ShopRes;

public class PageShopRes extends AbstractRes {
    private PageSupport<ShopRes> list;

    public PageSupport getList() {
        return list;
    }

    public void setList(PageSupport list) {
        this.list = list;
    }
}
