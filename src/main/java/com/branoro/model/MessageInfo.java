/*
 * Holds one message as a stored row with plain getters and setters. Extending BaseDaoEnabled lets
 * an instance create, update or refresh its own row once a Dao has been set on it. The user
 * reference ties each message to its owner, and the read flag and update time are the state that
 * changes after the message arrives.
 */
package com.branoro.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * ORMLite table "MessageTable": one pushed message of a user. type holds a
 * MessageDao.MessageType name; identifier the module (APP) or service number (SER_NO).
 */
@DatabaseTable(tableName = "MessageTable")
public class MessageInfo extends BaseDaoEnabled<MessageInfo, Integer> implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the database on insert; it reads 0 until then and has no setter.
     */
    @DatabaseField(generatedId = true, columnName = "message_id")
    private int message_id;

    /**
     * Only the user's id is stored in user_id; a loaded message holds a UserInfo with just that id
     * filled until it is refreshed.
     */
    @DatabaseField(foreign = true, columnName = "user_id")
    private UserInfo user;

    @DatabaseField(columnName = "type")
    private String type;

    @DatabaseField(columnName = "identifier")
    private String identifier;

    @DatabaseField(columnName = "title")
    private String title;

    @DatabaseField(columnName = "content")
    private String content;

    @DatabaseField(columnName = "extrasString")
    private String extrasString;

    /**
     * Starts false, so a newly built message counts as unread.
     */
    @DatabaseField(columnName = "isRead")
    private boolean isRead;

    /**
     * A pushed message without its own time takes the time it was received.
     */
    @DatabaseField(columnName = "updateTime")
    private Date updateTime = new Date();

    public int getMessage_id() {
        return message_id;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExtrasString() {
        return extrasString;
    }

    public void setExtrasString(String extrasString) {
        this.extrasString = extrasString;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Gives the Gson JSON of the fields, nested user included.
        return new Gson().toJson(this);
    }
}
