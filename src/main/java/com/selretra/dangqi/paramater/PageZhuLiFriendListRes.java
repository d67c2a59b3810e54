/*
 * Response that wraps one PageSupport page of ZhuLiFriend items in dtos, beside the inherited
 * AbstractRes fields.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.ZhuLiFriend;

public class PageZhuLiFriendListRes extends AbstractRes {

    private PageSupport<ZhuLiFriend> dtos;

    public PageSupport<ZhuLiFriend> getDtos() {
        return dtos;
    }

    public void setDtos(PageSupport<ZhuLiFriend> dtos) {
        this.dtos = dtos;
    }
}
