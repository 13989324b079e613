/*
 * Represents one module twice over: as a row that ORMLite reads and writes through the annotated
 * fields, and as a plain object that Gson fills from or writes to JSON. No constructor is
 * declared, so the implicit no-argument one serves both libraries. Every stored field is a simple
 * column with no foreign reference, so loading a module never loads its user or category. The
 * class makes no decision from its flags; it only holds them for other code to set and read.
 */
package com.branoro.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * ORMLite table "ModuleTable": an H5 module of the server's module list as stored for a user
 * (user_id), with its install, update and favourite state. module_id is the server's module id.
 */
@DatabaseTable(tableName = "ModuleTable")
public class ModuleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * module_id alone is the primary key, so the same server module saved for two users ends up in
     * one row, the last save winning.
     */
    @DatabaseField(id = true, columnName = "module_id")
    private int id;

    /**
     * The uid is kept as a plain string column, unlike MessageInfo, which stores a foreign
     * UserInfo reference.
     */
    @DatabaseField(columnName = "user_id")
    private String user;

    @DatabaseField(columnName = "identifier")
    private String identifier;

    @DatabaseField(columnName = "name")
    private String name;

    /**
     * A plain string matching CategoryInfo's category_id; with no foreign link, no category is
     * loaded along with the module.
     */
    @DatabaseField(columnName = "category_id")
    private String category;

    /**
     * An int build number for the module, kept apart from the text fields.
     */
    @DatabaseField(columnName = "build")
    private int build;

    @DatabaseField(columnName = "bundle")
    private String bundle;

    @DatabaseField(columnName = "icon")
    private String icon;

    @DatabaseField(columnName = "installIcon")
    private String installIcon;

    @DatabaseField(columnName = "releaseNote")
    private String releaseNote;

    @DatabaseField(columnName = "platform")
    private String platform;

    @DatabaseField(columnName = "privileges")
    private String privileges;

    @DatabaseField(columnName = "serviceNo")
    private String serviceNo;

    @DatabaseField(columnName = "groupId")
    private String groupId;

    @DatabaseField(columnName = "timeUnit")
    private String timeUnit;

    @DatabaseField(columnName = "showIntervalTime")
    private int showIntervalTime;

    @DatabaseField(columnName = "sortingWeight")
    private int sortingWeight;

    /**
     * Every boolean flag starts false on a new object, so a freshly built module is not installed,
     * updatable, hidden or favorited until a setter says so.
     */
    @DatabaseField(columnName = "installed")
    private boolean installed;

    @DatabaseField(columnName = "updatable")
    private boolean updatable;

    @DatabaseField(columnName = "hidden")
    private boolean hidden;

    @DatabaseField(columnName = "autoDownload")
    private boolean autoDownload;

    @DatabaseField(columnName = "autoUpdate")
    private boolean autoUpdate;

    @DatabaseField(columnName = "autoFav")
    private boolean autoFav;

    /**
     * The field keeps its is prefix as the column name, while the accessors are isAutoShow and
     * setAutoShow.
     */
    @DatabaseField(columnName = "isAutoShow")
    private boolean isAutoShow;

    @DatabaseField(columnName = "favorited")
    private boolean favorited;

    /**
     * favSortNum and sortingWeight default to 0, so modules that never had them set compare equal
     * on them.
     */
    @DatabaseField(columnName = "favSortNum")
    private int favSortNum;

    /**
     * Kept as a long number, unlike the Date columns the message and history tables use for times.
     */
    @DatabaseField(columnName = "favTime")
    private long favTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getBuild() {
        return build;
    }

    public void setBuild(int build) {
        this.build = build;
    }

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * installIcon can be set here but has no getter, so it is read only through the database or
     * toString.
     */
    public void setInstallIcon(String installIcon) {
        this.installIcon = installIcon;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPrivileges() {
        return privileges;
    }

    public void setPrivileges(String privileges) {
        this.privileges = privileges;
    }

    public String getServiceNo() {
        return serviceNo;
    }

    public void setServiceNo(String serviceNo) {
        this.serviceNo = serviceNo;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTimeUnit() {
        return timeUnit;
    }

    public void setTimeUnit(String timeUnit) {
        this.timeUnit = timeUnit;
    }

    public int getShowIntervalTime() {
        return showIntervalTime;
    }

    public void setShowIntervalTime(int showIntervalTime) {
        this.showIntervalTime = showIntervalTime;
    }

    public int getSortingWeight() {
        return sortingWeight;
    }

    public void setSortingWeight(int sortingWeight) {
        this.sortingWeight = sortingWeight;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    public void setAutoUpdate(boolean autoUpdate) {
        this.autoUpdate = autoUpdate;
    }

    public boolean isAutoFav() {
        return autoFav;
    }

    public void setAutoFav(boolean autoFav) {
        this.autoFav = autoFav;
    }

    public boolean isAutoShow() {
        return isAutoShow;
    }

    public void setAutoShow(boolean isAutoShow) {
        this.isAutoShow = isAutoShow;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public int getFavSortNum() {
        return favSortNum;
    }

    public void setFavSortNum(int favSortNum) {
        this.favSortNum = favSortNum;
    }

    public long getFavTime() {
        return favTime;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }

    @Override
    public String toString() {
        // Gives the Gson JSON of all fields.
        return new Gson().toJson(this);
    }
}
