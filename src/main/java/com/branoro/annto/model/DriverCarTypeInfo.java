/*
 * Maps one row of car type data, exposing only the server id and name through getters.
 */
package com.branoro.annto.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.annto.database.table.DriverCarTypeTable;

/**
 * ORMLite table "DriverCarTypeInfo": the car types the server lists.
 */
@DatabaseTable(tableName = "DriverCarTypeInfo")
public class DriverCarTypeInfo {

    /**
     * Local key that ORMLite fills on insert, separate from carTypeId.
     */
    @DatabaseField(generatedId = true, columnName = DriverCarTypeTable.ID)
    private int id;

    @DatabaseField(columnName = DriverCarTypeTable.CARTYPEID)
    private String carTypeId;

    @DatabaseField(columnName = DriverCarTypeTable.CARTYPENAME)
    private String carTypeName;

    /**
     * Stored with the row but read by no getter here.
     */
    @DatabaseField(columnName = DriverCarTypeTable.CARTYPECODE)
    private String carTypeCode;

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeName() {
        return carTypeName;
    }
}
