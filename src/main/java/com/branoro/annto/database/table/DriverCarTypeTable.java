package com.branoro.annto.database.table;

/**
 * 车类型表
 */
public class DriverCarTypeTable {
    public final static String ID = "id";
    public final static String CARTYPEID = "carTypeId";
    public final static String CARTYPENAME = "carTypeName";
    public final static String CARTYPECODE = "carTypeCode";
}
