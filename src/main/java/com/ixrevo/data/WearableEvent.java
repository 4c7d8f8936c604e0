package com.ixrevo.data;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A band event kept so that a storage file sent later with the same band time can be matched
 * to it. The session type strings are the values of services.model.SessionType.
 */
@Entity(tableName = "wearable_events")
public class WearableEvent {

    @ColumnInfo(name = "event_type")
    String eventType;
    @ColumnInfo(name = "can_have_storage")
    boolean canHaveStorage;
    @ColumnInfo(name = "have_storage")
    boolean haveStorage;
    @ColumnInfo(name = "band_time")
    long bandTime;
    @ColumnInfo(name = "real_time")
    long realTime;
    @ColumnInfo(name = "uuid")
    String eventUUID;
    @ColumnInfo(name = "network_sender_id")
    long networkSenderId;
    @PrimaryKey(autoGenerate = true)
    Long timestamp;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setCanHaveStorage(boolean canHaveStorage) {
        this.canHaveStorage = canHaveStorage;
    }

    public void setHaveStorage(boolean haveStorage) {
        this.haveStorage = haveStorage;
    }

    public long getBandTime() {
        return bandTime;
    }

    public void setBandTime(long bandTime) {
        this.bandTime = bandTime;
    }

    public String getEventUUID() {
        return eventUUID;
    }

    public void setEventUUID(String eventUUID) {
        this.eventUUID = eventUUID;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSessionType() {
        if (eventType == null) {
            return null;
        }
        switch (eventType) {
            case "sip": return "SIP";
            case "drinking": return "DRINK";
            case "emergency": return "EMERGENCY";
            case "falling": return "FALL";
            case "probably fall": return "PROBABLY_FALL";
            case "manual": return "MANUAL";
            case "cig": return "SMOKE";
            case "medication": return "MEDICATION";
            default: return null;
        }
    }
}
