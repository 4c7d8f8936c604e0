package com.ixrevo.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A cigarette reported by hand ("SBDN"), kept until the band has been told the count.
 */
@Entity(tableName = "sbdn_data")
public class SbdnData {

    @PrimaryKey(autoGenerate = true)
    int id;
    @ColumnInfo(name = "event_time")
    long eventTime;

    public Date getTimestamp() {
        return new Date(eventTime);
    }

    public void setTimestamp(Date timestamp) {
        eventTime = timestamp.getTime();
    }
}
