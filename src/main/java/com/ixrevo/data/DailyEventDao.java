/*
 * Room access to the daily_events table; every query except the today filter ignores type, and the
 * newest-first queries order by the stored local timestamp.
 */
package com.ixrevo.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DailyEventDao {

    @Query("SELECT * FROM daily_events")
    List<DailyEvent> getAllDailyEvents();

    @Query("SELECT COUNT(*) FROM daily_events")
    int countDailyEvents();

    /**
     * Newest first by timestamp; rows with equal timestamps come in no fixed order, and SQLite
     * treats a negative limit as no limit.
     */
    @Query("SELECT * FROM daily_events ORDER BY timestamp DESC LIMIT :numOfEvents")
    List<DailyEvent> getLastDailyEvents(int numOfEvents);

    @Query("SELECT * FROM daily_events ORDER BY timestamp DESC")
    List<DailyEvent> getLastDailyEvents();

    /**
     * Rows whose local day is today; strftime with 'localtime' gives the local wall-clock time in
     * seconds, the same shift the stored timestamps carry.
     */
    @Query("SELECT * FROM daily_events WHERE type = :eventType"
            + " AND timestamp / 86400000 = CAST(strftime('%s', 'now', 'localtime') AS INTEGER) / 86400")
    List<DailyEvent> getTodayDailyEvents(int eventType);

    @Insert
    void insertAllDailyEvents(DailyEvent... dailyEvents);

    /**
     * Delete and update match the row by its id primary key, so the object must carry the id Room
     * assigned.
     */
    @Delete
    void deleteDailyEvents(DailyEvent dailyEvent);

    @Query("DELETE FROM daily_events")
    void deleteAllDailyEvents();

    @Query("DELETE FROM daily_events WHERE type = :eventType")
    void deleteDailyEventsByType(int eventType);

    @Update
    void updateDailyEvents(DailyEvent dailyEvent);
}
