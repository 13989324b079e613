/*
 * The data field deserializes to an array of DriverCarInfo and is null when absent.
 */
package com.branoro.annto.rest.result;

import com.branoro.annto.model.DriverCarInfo;

/**
 * 车辆信息列表
 */
public class DriverCarInfoListResult extends BaseResult {

    private DriverCarInfo[] data;

    public DriverCarInfo[] getData() {
        return data;
    }
}
