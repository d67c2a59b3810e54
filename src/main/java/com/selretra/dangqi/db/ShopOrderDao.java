package com.selretra.dangqi.db;

/**
 * No methods; it has no behaviour yet.
 */
public class ShopOrderDao {
}
