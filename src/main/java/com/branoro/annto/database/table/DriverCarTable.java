package com.branoro.annto.database.table;

/**
 * 车辆信息车表
 */
public class DriverCarTable {
    public final static String ID = "id";
    public final static String CARINFOID = "carInfoId";
    public final static String CARINFONAME = "carInfoName";
    public final static String CARINFOCODE = "carInfoCode";
    public final static String LENGTH = "length";
    public final static String WEIGHT = "weight";
    public final static String VOLUME = "volume";
    public final static String WIDTH = "width";
    public final static String HEIGHT = "height";
}
