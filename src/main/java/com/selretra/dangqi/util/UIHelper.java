/*
 * Helpers for reading the screen size and for sending an AddLoveBiDongReq over HTTP. The screen
 * methods are static and read the display metrics from any Context. sendBiDong is reached through
 * a lazily created shared instance and hands the request to HttpAsyncUtil, so its outcome arrives
 * through the supplied handler rather than as a return value.
 */
package com.selretra.dangqi.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.selretra.dangqi.constant.Constants;
import com.selretra.dangqi.dto.ShopUserView;
import com.selretra.dangqi.http.HttpAsyncUtil;
import com.selretra.dangqi.http.HttpUtil;
import com.selretra.dangqi.paramater.AddLoveBiDongReq;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class UIHelper {

    public static UIHelper uiHelper;

    /**
     * Creates the shared instance on the first call and returns that same instance on later calls.
     */
    public static UIHelper getInstanceHelper() {
        if (uiHelper == null)
            uiHelper = new UIHelper();
        return uiHelper;
    }

    /**
     * Fills the request from the sender number and from the shop entry's mac and user number, so
     * shop must be non-null. It then posts the request, serialized by GsonUtil, as a JSON string
     * to addLoveBiDong.do under BASE_URL, passing Constants.DATA_TYPE along.
     */
    public void sendBiDong(Activity aty, String userNo, ShopUserView shop,
                           AsyncHttpResponseHandler handler) {
        AddLoveBiDongReq req = new AddLoveBiDongReq();
        req.setFromUserNo(userNo);
        req.setMac(shop.getMac());
        req.setToUserNo(shop.getUserNo());
        String url = new StringBuilder(String.valueOf(HttpUtil.BASE_URL))
                .append("/loveMsg/addLoveBiDong.do").toString();
        HttpAsyncUtil.postJsonStr(aty, url, GsonUtil.beanTojsonStr(req),
                Constants.DATA_TYPE, handler);
    }

    /**
     * Width in pixels, taken from the display metrics of the context's resources.
     */
    public static int getScreenW(Context aty) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = aty.getResources().getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        return mScreenWidth;
    }

    /**
     * Height in pixels, read the same way as the width.
     */
    public static int getScreenH(Context aty) {
        DisplayMetrics dm = new DisplayMetrics();
        dm = aty.getResources().getDisplayMetrics();
        int mScreenHeight = dm.heightPixels;
        return mScreenHeight;
    }

}
