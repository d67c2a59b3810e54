package com.selretra.dangqi.util;

/**
* @ClassName: KeySort
* @Description: 返回排序key值
*/

public interface KeySort<K, V> {
    /**
     * Returns the key an object is sorted by. Objects that return equal keys sort as equal.
     */
    public K getKey(V object);
}
