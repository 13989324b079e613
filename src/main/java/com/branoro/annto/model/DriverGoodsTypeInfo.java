/*
 * Maps one row of cargo type data, and only the server id and name can be read back through
 * getters.
 */
package com.branoro.annto.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.branoro.annto.database.table.DriverGoodsTypeTable;

/**
 * ORMLite table "DriverGoodsTypeInfo": the cargo types the server lists.
 */
@DatabaseTable(tableName = "DriverGoodsTypeInfo")
public class DriverGoodsTypeInfo {

    /**
     * Local key generated by ORMLite on insert, separate from the server's goodsTypeId.
     */
    @DatabaseField(generatedId = true, columnName = DriverGoodsTypeTable.ID)
    private int id;

    @DatabaseField(columnName = DriverGoodsTypeTable.GOODSTYPEID)
    private String goodsTypeId;

    @DatabaseField(columnName = DriverGoodsTypeTable.GOODSTYPENAME)
    private String goodsTypeName;

    /**
     * Persisted with the row, though no getter exposes it.
     */
    @DatabaseField(columnName = DriverGoodsTypeTable.GOODSTYPECODE)
    private String goodsTypeCode;

    public String getGoodsTypeId() {
        return goodsTypeId;
    }

    public String getGoodsTypeName() {
        return goodsTypeName;
    }
}
