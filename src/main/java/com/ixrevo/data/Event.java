/*
 * Room entity for the events table; the timestamps are boxed Longs, so both timestamp columns may
 * hold NULL and their getters can return null.
 */
package com.ixrevo.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One line of the local event log (heartbeats, band events, app actions).
 */
@Entity(tableName = "events")
public class Event {

    /**
     * An id of 0 lets Room assign the key on insert; EventDao's newest-first queries sort by this
     * id, so insertion order rather than timestamp defines newest.
     */
    @PrimaryKey(autoGenerate = true)
    int id;
    String type;
    Long timestamp;
    String text;
    @ColumnInfo(name = "record_timestamp")
    Long recordTimestamp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getRecordTimestamp() {
        return recordTimestamp;
    }

    public void setRecordTimestamp(Long recordTimestamp) {
        this.recordTimestamp = recordTimestamp;
    }
}
