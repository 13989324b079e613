/*
 * The data field deserializes to an array of DriverCarTypeInfo and is null when absent.
 */
package com.branoro.annto.rest.result;

import com.branoro.annto.model.DriverCarTypeInfo;

/**
 * 车类型列表
 */
public class DriverCarTypeListResult extends BaseResult {

    private DriverCarTypeInfo[] data;

    public DriverCarTypeInfo[] getData() {
        return data;
    }
}
