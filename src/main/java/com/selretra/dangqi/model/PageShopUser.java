package com.selretra.dangqi.model;

import com.selretra.dangqi.paramater.PageSupport;

/**
 * One page of shop-owner accounts as the older app's server sends it: {items, totalCount}.
 */
public class PageShopUser extends PageSupport<ShopUser> {
}
