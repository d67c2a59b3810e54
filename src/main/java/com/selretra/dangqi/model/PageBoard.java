package com.selretra.dangqi.model;

import com.selretra.dangqi.paramater.PageSupport;

/**
 * One page of board posts as the older app's server sends it: {items, totalCount}.
 */
public class PageBoard extends PageSupport<Board> {
}
