package com.ixrevo.data;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SbdnDataDao {

    @Query("SELECT * FROM sbdn_data")
    List<SbdnData> getAllSbdns();

    @Query("SELECT COUNT(*) FROM sbdn_data")
    int countSbdns();

    @Query("SELECT * FROM sbdn_data ORDER BY event_time DESC LIMIT :numOfSbdns")
    List<SbdnData> getLastSbdn(int numOfSbdns);

    @Query("SELECT * FROM sbdn_data ORDER BY event_time DESC")
    List<SbdnData> getSbdnsDESC();

    @Insert
    void insertAllSbdns(SbdnData... sbdnData);

    @Delete
    void deleteSbdn(SbdnData sbdnData);

    @Query("DELETE FROM sbdn_data")
    void deleteAllSbdns();
}
