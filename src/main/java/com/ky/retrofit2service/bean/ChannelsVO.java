/*
 * The channel response's data list, which is null when the JSON has no data field.
 */
package com.ky.retrofit2service.bean;

import java.util.List;

public class ChannelsVO {
    private List<ChannelDataVO> data;

    public List<ChannelDataVO> getData() {
        return data;
    }
}
