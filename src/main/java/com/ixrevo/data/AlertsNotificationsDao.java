/*
 * Room data-access interface for the alerts table. Its reads filter on is_unseen, user_id,
 * is_notification and expire_time, and most of them return the newest rows first. Its writes
 * insert, update or delete entities, clear the table, or mark a batch of ids as read by setting
 * is_unseen to 0. The interface declares no LiveData or suspend methods, so every call runs
 * synchronously on the calling thread.
 */
package com.ixrevo.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface AlertsNotificationsDao {

    @Query("SELECT * FROM alerts")
    List<AlertsNotifications> getAll();

    @Query("SELECT * FROM alerts ORDER BY alert_time DESC LIMIT :numOfEvents")
    List<AlertsNotifications> getLastEvents(int numOfEvents);

    /**
     * In SQLite, LIMIT -1 means no limit, so this returns every row, ordered by alert_time from
     * newest to oldest.
     */
    @Query("SELECT * FROM alerts ORDER BY alert_time DESC LIMIT -1")
    List<AlertsNotifications> getLastEvents();

    @Query("SELECT COUNT(*) FROM alerts")
    int countEvents();

    /**
     * strftime('%s','now') is the current Unix time in seconds, so expire_time must be stored in
     * seconds. For example, a row whose expire_time is one hour ahead is returned, and one that
     * expired a second ago is not.
     */
    @Query("SELECT * FROM alerts WHERE is_unseen = 1 AND expire_time > strftime('%s','now') ORDER BY expire_time DESC")
    List<AlertsNotifications> getUnseenEvents();

    @Query("SELECT * FROM alerts WHERE is_unseen = 1")
    List<AlertsNotifications> getUnseenEventsOfAType();

    @Query("SELECT * FROM alerts WHERE is_unseen = 1 AND user_id = :userId AND is_notification = 0")
    List<AlertsNotifications> getUnseenEventsOfAType(long userId);

    /**
     * The expire_time > 0 test drops rows with a zero expiry even when timestamp is negative. The
     * caller's timestamp must use the same unit as expire_time.
     */
    @Query("SELECT * FROM alerts WHERE is_unseen = 1 AND user_id = :userId AND expire_time > 0 AND expire_time > :timestamp")
    List<AlertsNotifications> getUnseenEventsOfAllTypes(long userId, long timestamp);

    @Query("SELECT * from alerts WHERE is_unseen = 1 AND user_id = :userId AND is_notification = 0 ORDER BY alert_time DESC")
    List<AlertsNotifications> getAllUnseenMessagesForUser(long userId);

    @Query("SELECT * from alerts WHERE is_unseen = 1 AND user_id = :userId AND is_notification = 1 ORDER BY alert_time DESC")
    List<AlertsNotifications> getAllUnseenMessagesForUserOfAType(String userId);

    /**
     * The is_notification test keeps only rows equal to 0 or 1, so rows holding NULL or any other
     * value are left out.
     */
    @Query("SELECT * FROM alerts WHERE is_unseen = 1 AND (is_notification = 0 OR is_notification = 1) ORDER BY alert_time DESC")
    List<AlertsNotifications> getUnseenEventsOfAllTypes();

    @Insert
    void insertAll(AlertsNotifications... alertsNotifications);

    @Delete
    void delete(AlertsNotifications alertsNotifications);

    @Update
    void update(AlertsNotifications alertsNotifications);

    @Query("DELETE FROM alerts")
    void deleteAll();

    /**
     * Room expands :ids into one bound parameter per element, so an empty list matches no rows and
     * nothing changes.
     */
    @Query("UPDATE alerts SET is_unseen = 0 WHERE id IN (:ids)")
    void updateAllAsRead(List<Integer> ids);
}
