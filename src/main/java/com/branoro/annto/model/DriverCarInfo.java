/*
 * Maps one row of car data to fields. Length, width, height, weight and volume are kept as text as
 * stored, and only the id and three dimensions have getters.
 */
package com.branoro.annto.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.annto.database.table.DriverCarTable;

/**
 * ORMLite table "DriverCarInfo": the car sizes the server lists, cached for the driver
 * certification.
 */
@DatabaseTable(tableName = "DriverCarInfo")
public class DriverCarInfo {

    /**
     * ORMLite assigns this key on insert because generatedId is set, so new objects leave it at 0.
     */
    @DatabaseField(generatedId = true, columnName = DriverCarTable.ID)
    private int id;

    /**
     * The server's id for the car, kept apart from the local generated key.
     */
    @DatabaseField(columnName = DriverCarTable.CARINFOID)
    private String carInfoId;

    @DatabaseField(columnName = DriverCarTable.CARINFONAME)
    private String carInfoName;

    @DatabaseField(columnName = DriverCarTable.CARINFOCODE)
    private String carInfoCode;

    /**
     * The dimensions are text columns, so any numeric use must parse them first.
     */
    @DatabaseField(columnName = DriverCarTable.LENGTH)
    private String length;

    @DatabaseField(columnName = DriverCarTable.WEIGHT)
    private String weight;

    @DatabaseField(columnName = DriverCarTable.VOLUME)
    private String volume;

    @DatabaseField(columnName = DriverCarTable.WIDTH)
    private String width;

    @DatabaseField(columnName = DriverCarTable.HEIGHT)
    private String height;

    public String getCarInfoId() {
        return carInfoId;
    }

    public String getLength() {
        return length;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
