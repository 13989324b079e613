/*
 * The data field deserializes to an array of DriverGoodsTypeInfo and is null when absent.
 */
package com.branoro.annto.rest.result;

import com.branoro.annto.model.DriverGoodsTypeInfo;

/**
 * 货物类型列表
 */
public class DriverGoodsTypeListResult extends BaseResult {

    private DriverGoodsTypeInfo[] data;

    public DriverGoodsTypeInfo[] getData() {
        return data;
    }
}
