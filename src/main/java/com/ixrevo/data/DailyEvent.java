package com.ixrevo.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;
import java.util.TimeZone;

/**
 * A per-day counter of one event type (1 cigarettes, 3 medication, 4 drinks, 8 steps). The
 * timestamp is local wall-clock time in milliseconds, as LocalDbManager.generateDailyEvent makes
 * it, so the day of a row is timestamp / 86400000.
 */
@Entity(tableName = "daily_events")
public class DailyEvent {

    @PrimaryKey(autoGenerate = true)
    int id;
    int type;
    int value;
    long timestamp;
    @ColumnInfo(name = "config_type")
    String configType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public void setDate(Date date) {
        timestamp = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
    }
}
