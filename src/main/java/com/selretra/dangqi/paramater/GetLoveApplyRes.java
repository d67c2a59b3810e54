/*
 * Response carrying a single LoveApplyDto, which is null until set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.LoveApplyDto;

/**
 * 获取情侣申请
 * 
 */
public class GetLoveApplyRes extends AbstractRes {

    private LoveApplyDto loveApplyDto;

    public LoveApplyDto getLoveApplyDto() {
        return loveApplyDto;
    }

    public void setLoveApplyDto(LoveApplyDto loveApplyDto) {
        this.loveApplyDto = loveApplyDto;
    }

}
