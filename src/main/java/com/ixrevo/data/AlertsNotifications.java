/*
 * Room entity for the alerts table; each field is a column, with @ColumnInfo giving the stored
 * names, and the setters fill a row while only id and serverType have getters.
 */
package com.ixrevo.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A locally stored alert. serverType is kept in user_id, the column the DAO filters on by type,
 * and a confirmed alert is no longer unseen.
 */
@Entity(tableName = "alerts")
public class AlertsNotifications {

    /**
     * With autoGenerate, an id of 0 on a new object tells Room to assign the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    String type;
    @ColumnInfo(name = "alert_time")
    long timestamp;
    String text;
    @ColumnInfo(name = "is_unseen")
    boolean unseen;
    @ColumnInfo(name = "notification_id")
    int notificationId;
    @ColumnInfo(name = "user_id")
    long serverType;
    @ColumnInfo(name = "is_notification")
    boolean notification;
    @ColumnInfo(name = "expire_time")
    long expireTime;
    String metadata;
    /**
     * The column default of 0 applies at the SQL level to rows inserted without a value for this
     * column.
     */
    @ColumnInfo(name = "server_message_id", defaultValue = "0")
    long serverMessageId;

    public int getId() {
        return id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Stored inverted: setConfirmed(true) writes is_unseen as 0, setConfirmed(false) as 1.
     */
    public void setConfirmed(boolean confirmed) {
        unseen = !confirmed;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public long getServerType() {
        return serverType;
    }

    public void setServerType(long serverType) {
        this.serverType = serverType;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public void setServerMessageId(long serverMessageId) {
        this.serverMessageId = serverMessageId;
    }
}
