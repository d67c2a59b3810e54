package com.selretra.dangqi.paramater;

/**
 * @category 占领WIFI
 * 
 */
public class WifiOccuppyRes extends AbstractRes {
}
