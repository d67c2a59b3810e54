package com.selretra.dangqi.model;

import com.selretra.dangqi.paramater.PageSupport;

/**
 * One page of shared wifis as the older app's server sends it: {items, totalCount}.
 */
public class PageWifi extends PageSupport<Wifi> {
}
