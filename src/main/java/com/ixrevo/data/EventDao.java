/*
 * Room access to the events table; "last" means highest id, that is most recently inserted,
 * regardless of the stored timestamps.
 */
package com.ixrevo.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface EventDao {

    @Query("SELECT * FROM events")
    List<Event> getAll();

    @Query("SELECT COUNT(*) FROM events")
    int countEvents();

    /**
     * Returns at most numOfEvents rows; SQLite treats a negative limit as unlimited.
     */
    @Query("SELECT * FROM events ORDER BY id DESC LIMIT :numOfEvents")
    List<Event> getLastEvents(int numOfEvents);

    @Query("SELECT * FROM events ORDER BY id DESC")
    List<Event> getLastEvents();

    @Insert
    void insertAll(Event... events);

    @Delete
    void delete(Event event);

    @Query("DELETE FROM events")
    void deleteAll();

    @Update
    void update(Event event);
}
