/*
 * Paged response of UserEarningWifiView items, typed on both accessors and null until set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.UserEarningWifiView;

public class PageFindWifiEarningRes extends AbstractRes {
    private PageSupport<UserEarningWifiView> earningList;

    public PageSupport<UserEarningWifiView> getEarningList() {
        return earningList;
    }

    public void setEarningList( PageSupport<UserEarningWifiView> earningList ) {
        this.earningList = earningList;
    }
}
