/*
 * Response holding nearby wifi entries as ZLingWifiDTO items; the list has no initializer and is
 * null until set.
 */
package com.selretra.dangqi.paramater;

import com.selretra.dangqi.dto.ZLingWifiDTO;

import java.util.List;

public class CheckNearWifiRes extends AbstractRes {
    private List<ZLingWifiDTO> nearWifiDTOs;

    public List<ZLingWifiDTO> getNearWifiDTOs() {
        return nearWifiDTOs;
    }

    public void setNearWifiDTOs( List<ZLingWifiDTO> nearWifiDTOs ) {
        this.nearWifiDTOs = nearWifiDTOs;
    }
}
