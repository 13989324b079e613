/*
 * Describes one module category as both a stored row and an object parsed from the server's JSON.
 */
package com.branoro.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * ORMLite table "CategoryTable". modules only comes with the server's module list and is not
 * stored; stored modules point at their category through category_id.
 */
@DatabaseTable(tableName = "CategoryTable")
public class CategoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The server's category id is the primary key, so two categories with the same id share one
     * row.
     */
    @DatabaseField(id = true, columnName = "category_id")
    private String id;

    /**
     * It has a getter but no setter, so Gson fills it by setting the field directly.
     */
    private List<ModuleInfo> modules;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ModuleInfo> getModules() {
        return modules;
    }

    @Override
    public String toString() {
        // Gives the Gson JSON of the category, with its modules when present.
        return new Gson().toJson(this);
    }
}
