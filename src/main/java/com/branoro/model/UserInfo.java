/*
 * Keeps an account's id and head icon as a stored row and as Gson JSON.
 */
package com.branoro.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite table "UserTable": one row per account, keyed by user_id.
 */
@DatabaseTable(tableName = "UserTable")
public class UserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * This uid is the primary key and the value MessageInfo stores in its user_id column for each
     * message.
     */
    @DatabaseField(id = true, columnName = "user_id")
    private String uid;

    /**
     * It has a getter but no setter here, so ORMLite or Gson fill it by setting the field
     * directly.
     */
    @DatabaseField(columnName = "headicon")
    private String headicon;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getHeadicon() {
        return headicon;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
