package com.ixrevo.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

/**
 * The storage flags stand for the have_storage (wasSentToServer) and can_have_storage
 * (dataFailedUpload) columns: (false, true) finds an event still waiting for its storage file.
 */
@Dao
public interface WearableEventsDao {

    @Query("SELECT * FROM wearable_events")
    List<WearableEvent> getAllWearableEvent();

    @Query("SELECT COUNT(*) FROM wearable_events WHERE event_type = :sessionType")
    int countEvents(int sessionType);

    @Insert
    void insertAll(WearableEvent... wearableEvents);

    @Delete
    void delete(WearableEvent wearableEvent);

    @Query("DELETE FROM wearable_events")
    void deleteAll();

    @Update
    void update(WearableEvent wearableEvent);

    @Query("SELECT * FROM wearable_events WHERE have_storage = :wasSentToServer AND can_have_storage = :dataFailedUpload")
    List<WearableEvent> getAllAccordingToStorageStatus(int wasSentToServer, int dataFailedUpload);

    @Query("SELECT * FROM wearable_events WHERE band_time = :timeStamp LIMIT 1")
    WearableEvent getByBandTimeStamp(long timeStamp);

    @Query("SELECT * FROM wearable_events WHERE band_time = :timeStamp AND have_storage = :wasSentToServer"
            + " AND can_have_storage = :dataFailedUpload LIMIT 1")
    WearableEvent getByBandTimeStamp(long timeStamp, boolean wasSentToServer, boolean dataFailedUpload);

    @Query("SELECT * FROM wearable_events WHERE band_time BETWEEN :timeStamp - :threshold AND :timeStamp + :threshold"
            + " AND have_storage = :wasSentToServer AND can_have_storage = :dataFailedUpload LIMIT 1")
    WearableEvent getByBandTimeStampWithThreshold(long timeStamp, long threshold, boolean wasSentToServer, boolean dataFailedUpload);

    @Query("SELECT * FROM wearable_events WHERE network_sender_id = :networkSenderId LIMIT 1")
    WearableEvent getByNetworkSenderId(long networkSenderId);
}
