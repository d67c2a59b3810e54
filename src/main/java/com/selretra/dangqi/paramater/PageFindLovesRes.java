/*
 * Paged response of LoveView items; the setter is typed, but the getter returns raw PageSupport.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.model.LoveView;

/**
 * 
 * 获取情侣申请记录 （查询发出->接受，查询接受->发出）
 */
public class PageFindLovesRes extends AbstractRes {

    public PageSupport getLoves() {
        return loves;
    }

    private PageSupport<LoveView> loves;

    public void setLoves(PageSupport<LoveView> loves) {
        this.loves = loves;
    }

}
