package com.branoro.annto.database.table;

/**
 * 货型表
 */
public class DriverGoodsTypeTable {
    public final static String ID = "id";
    public final static String GOODSTYPEID = "goodsTypeId";
    public final static String GOODSTYPENAME = "goodsTypeName";
    public final static String GOODSTYPECODE = "goodsTypeCode";
}
