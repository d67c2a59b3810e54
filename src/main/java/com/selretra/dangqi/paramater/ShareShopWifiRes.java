package com.selretra.dangqi.paramater;

/**
 * 商家WIFI分享响应
* @ClassName: ShareShopWifiRes
*/
public class ShareShopWifiRes extends AbstractRes {
}
