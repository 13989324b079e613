/*
 * Stores one usage record for a module, an open count and a last-open time, saved through the row
 * methods inherited from BaseDaoEnabled.
 */
package com.branoro.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * ORMLite table "ModuleHistoryTable": how often and when a module was last opened. module_id
 * refers to the module's id.
 */
@DatabaseTable(tableName = "ModuleHistoryTable")
public class ModuleHistoryInfo extends BaseDaoEnabled<ModuleHistoryInfo, Integer> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The key is generated rather than taken from the module id, so the table itself does not
     * limit a module to one record.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Only the module's id is stored; a loaded record holds a ModuleInfo with just that id filled
     * until it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = "module_id")
    private ModuleInfo module;

    /**
     * Starts at 0 on a new record; nothing here increments it, so callers set the new total.
     */
    @DatabaseField(columnName = "count")
    private int count;

    @DatabaseField(columnName = "lastTime")
    private Date lastTime;

    public ModuleInfo getModule() {
        return module;
    }

    public void setModule(ModuleInfo module) {
        this.module = module;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * lastTime has no getter on this class and is read only through the database or toString.
     */
    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
